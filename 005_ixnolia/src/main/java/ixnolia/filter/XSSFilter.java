/*
 * Passes every request parameter value through Grapes.filter with a character pattern before the
 * rest of the chain runs. The pattern comes from the "regex" init parameter or from the default.
 * The cleaned values go into a copy of the parameter map, which is wrapped with the original
 * request in a PRWrapper.
 */
package ixnolia.filter;

import grapes.Grapes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import ixnolia.util.PRWrapper;

/**
 * 解决xss漏洞问题，用正则过滤表单提交参数值
 * 
 */
public class XSSFilter implements Filter {

	private final String regexParam = "regex";
	/**
	 * Default pattern: a single character class; a non-empty "regex" init parameter replaces it
	 * completely.
	 */
	String regex = "[`~!@#$%^&*()+=|{}''\\[\\]'\"<>/?~@#%……&*+|{}‘”“’]";

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig filterConfig) {
		String format = filterConfig.getInitParameter(regexParam);
		if (Grapes.isNotEmpty(format)) {
			regex = format;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
	        ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		Map<String, String[]> params = new HashMap<String, String[]>(req.getParameterMap());
		// Replacing the value of an existing key is not a structural change, so put is allowed
		// inside this keySet loop.
		for (String key : params.keySet()) {
			String[] value = params.get(key);
			if (value == null) {
				params.put(key, null);
			} else {
				for (int i = 0, len = value.length; i < len; i++) {
					value[i] = filterValue(value[i]);
				}
				params.put(key, value);
			}
		}
		chain.doFilter(new PRWrapper(req, params), response);
	}

	private String filterValue(String value) {
		if (value == null)
			return value;
		// Null elements are returned unchanged above, so only non-null values reach Grapes.filter.
		return Grapes.filter(value, regex);
	}
}
