/*
 * Wraps a request so that all four parameter getters read from the supplied map instead of the
 * wrapped request. Code that reads parameters through the wrapper sees the substituted values:
 * getParameter gives the first value and getParameterValues the whole array.
 */
package ixnolia.util;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class PRWrapper extends HttpServletRequestWrapper {
	private Map<String, String[]> parameters = null;
	
	/**
	 * The map is stored as given, not copied, so later changes to it show through the getters.
	 */
	public PRWrapper(HttpServletRequest request, Map<String, String[]> permap) {
        super(request);
        this.parameters = permap;
    }
	
	@Override
	public Map<String, String[]> getParameterMap() {
		return this.parameters;
	}

	@Override
	public Enumeration<String> getParameterNames() {
		return new Vector<String>(this.parameters.keySet()).elements();
	}

	@Override
	public String[] getParameterValues(String s) {
		// Values are checked as Object, so a String or any other object in the map still yields a
		// one-element array, built with toString for non-strings.
		Object value = this.parameters.get(s);
		if (value == null) {
			return null;
		}
		if (value instanceof String[]){
			return (String[]) value;
		}
		if (value instanceof String){
			return new String[] { (String) value };
		}
		return new String[] { value.toString() };
	}

	@Override
	public String getParameter(String s) {
		Object value = this.parameters.get(s);
		if (value == null) {
			return null;
		}
		if (value instanceof String[]) {
			String[] values = (String[]) value;
			// An empty array gives null, the same as a missing name.
			if (values.length > 0) {
				return values[0];
			}
			return null;
		}
		if (value instanceof String) {
			return (String) value;
		}
		return value.toString();
	}
	
}
