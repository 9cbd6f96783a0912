package ixnolia.filter;

import grapes.Grapes;
import grapes.gzip.GZIPResponseWrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.GZIPOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * GZIP过滤器
 * 
 */
public class GZIPFilter implements Filter {

	private final int emptyGzipLength = 20;

	boolean isGZIPEnabled = false;

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		String format = config.getInitParameter("gzip");
		isGZIPEnabled = Grapes.isEmpty(format) ? isGZIPEnabled : Grapes.isBoolean(format, isGZIPEnabled);
	}

	/**
	 * Checks is gzip in 'Accept-Encoding' header. If true, compress response
	 * using GZIP and send it.
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
	        ServletException {
		HttpServletRequest req = (HttpServletRequest) request;
		HttpServletResponse res = (HttpServletResponse) response;
		if (isGZIPEnabled && acceptsGzip(req) && !res.isCommitted()) {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			GZIPOutputStream gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
			GZIPResponseWrapper gzipResponseWrapper = new GZIPResponseWrapper(res, gzipOutputStream);
			chain.doFilter(req, gzipResponseWrapper);
			gzipResponseWrapper.flush();
			gzipOutputStream.close();
			// 如果response code不是200且响应已提交
			if (gzipResponseWrapper.getStatus() != HttpServletResponse.SC_OK && res.isCommitted()) {
				return;
			}
			byte[] gzippedResponse = byteArrayOutputStream.toByteArray();
			// if the content is empty (= no gzipping performed), we must mark
			// the gzippedResponse as being of zero length
			if (gzippedResponse.length == emptyGzipLength) {
				gzippedResponse = new byte[0];
			}
			// set content-encoding header
			res.setHeader("Content-Encoding", "gzip");
			res.setContentLength(gzippedResponse.length);
			// write the data to the output stream
			res.getOutputStream().write(gzippedResponse);
		} else {
			chain.doFilter(req, res);
		}
	}

	/**
	 * 判断请求内容是否接受GZIP压缩
	 * 
	 * @param request
	 * @return boolean
	 */
	private boolean acceptsGzip(HttpServletRequest request) {
		Enumeration<?> acceptEncoding = request.getHeaders("Accept-Encoding");
		while (acceptEncoding.hasMoreElements()) {
			String name = (String) acceptEncoding.nextElement();
			if (name.indexOf("gzip") != -1) {
				return true;
			}
		}
		return false;
	}
}
