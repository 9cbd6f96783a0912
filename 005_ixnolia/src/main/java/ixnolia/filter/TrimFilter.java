/*
 * Trims every request parameter value before the rest of the chain sees it, and can also run each
 * value through Grapes.dbc when the "toDBC" init parameter enables it. The values are cleaned in a
 * copy of the parameter map, which is wrapped with the original request in a PRWrapper and passed
 * on.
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
 * 数据去空格过滤器
 * 
 */
public class TrimFilter implements Filter {

	private final String toDbcParam = "toDBC";
	private boolean toDbc = false;

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig filterConfig) {
		String format = filterConfig.getInitParameter(toDbcParam);
		if (Grapes.isNotEmpty(format)) {
			// The init value is read by Grapes.isBoolean with the current false as its second
			// argument; a missing or empty parameter leaves conversion off.
			toDbc = Grapes.isBoolean(format, toDbc);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
	        ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		Map<String, String[]> params = new HashMap<String, String[]>(req.getParameterMap());
		// Putting a new value under a key that already exists changes no structure, so iterating
		// keySet while calling put stays valid.
		for (String key : params.keySet()) {
			String[] value = params.get(key);
			if (value == null) {
				params.put(key, null);
			} else {
				for (int i = 0, len = value.length; i < len; i++) {
					value[i] = trimValue(value[i]);
				}
				params.put(key, value);
			}
		}
		chain.doFilter(new PRWrapper(req, params), response);
	}

	private String trimValue(String value) {
		if (value == null)
			return value;
		value = value.trim();
		// Trimming always happens first, so the conversion sees text without leading or trailing
		// whitespace.
		if (toDbc) {
			value = Grapes.dbc(value);
		}
		return value;
	}
}
