package ixnolia.filter;

import grapes.Grapes;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ixnolia.config.IxnoLiaConfig;

public class AccessConfigFilter implements Filter {

	private String patterns = IxnoLiaConfig.POWERED_BY;


	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		// Entries are joined with commas here, and doFilter splits the combined string again on
		// every request.
		this.patterns += "," + filterConfig.getInitParameter("pattern");
	}


	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) req;
		HttpServletResponse httpResponse = (HttpServletResponse) res;

		String uri = httpRequest.getRequestURI();

		boolean isAccess = false;
		if (Grapes.isNotEmpty(patterns)) {
			String[] patterns_arr = Grapes.split(patterns);

			for (String ext : patterns_arr) {
				if (uri.endsWith(ext)) {
					isAccess = true;
					break;
				}
			}

			// Every entry is compiled as a regular expression on each request, so each must be
			// valid regex syntax; find() matches anywhere in the URI, not only the whole of it.
			for (String patt : patterns_arr) {
				Pattern pattern = Pattern.compile(patt);
				Matcher matcher = pattern.matcher(uri);

				if (matcher.find()) {
					isAccess = true;
				}
			}
		}

		if (isAccess) {
			httpResponse.setContentType(IxnoLiaConfig.COPYRIGHT_TYPE);
			PrintWriter printWriter = httpResponse.getWriter();

			if (uri.endsWith(IxnoLiaConfig.POWERED_BY)) {
				printWriter.write(IxnoLiaConfig.COPYRIGHT);
			} else {
				printWriter.write("access denied!");
			}
			printWriter.flush();
			printWriter.close();

			// Returning here skips chain.doFilter, so no later filter or servlet sees a matched
			// request.
			return;
		}

		chain.doFilter(httpRequest, httpResponse);
	}


	@Override
	public void destroy() {

	}
}
