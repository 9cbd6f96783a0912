/*
 * Compresses servlet responses with gzip when the "gzip" init parameter turns it on and the
 * request's Accept-Encoding header mentions gzip. doFilter wraps the response in
 * GZIPResponseWrapper, whose output feeds a GZIPOutputStream over an in-memory buffer. After the
 * chain runs, it flushes the wrapper and closes the gzip stream. It then writes the whole buffer
 * to the real response with Content-Encoding and Content-Length set. The isGZIPEnabled flag is set
 * only in init and is read by every request.
 */
package grapes.gzip;

import grapes.Grapes;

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

// gzip jsp请求过滤器
public class GZIPFilter implements Filter {
	// Gzip空的压缩后二进制长度
	private final int emptyGzipLength = 20;
	boolean isGZIPEnabled = false;

	public void init(FilterConfig filterConfig) throws ServletException {
		String uri = filterConfig.getInitParameter("gzip");
		// An absent or empty parameter keeps the default of false; otherwise Grapes.isBoolean
		// derives the flag, with the current value as its second argument.
		isGZIPEnabled = Grapes.isEmpty(uri) ? isGZIPEnabled : Grapes.isBoolean(uri, isGZIPEnabled);
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpReq = (HttpServletRequest) request;
		HttpServletResponse httpRes = (HttpServletResponse) response;
		// 支持gzip并且为真
		if (isGZIPEnabled && acceptsGzip(httpReq) && !httpRes.isCommitted()) {
			// The whole compressed body is held in memory until the chain returns.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			GZIPOutputStream gzipStream = new GZIPOutputStream(buffer);
			GZIPResponseWrapper wrappedResponse = new GZIPResponseWrapper(httpRes, gzipStream);
			chain.doFilter(httpReq, wrappedResponse);
			// The flush must come before close, so that characters still held in the wrapper's
			// writer reach the gzip stream before its trailer is written.
			wrappedResponse.flush();
			gzipStream.close();
			// 已提交的响应不输出压缩内容
			if (httpRes.isCommitted()) {
				// Once the real response is committed (an error or redirect already reached it
				// through the wrapper), the buffered body is dropped and nothing is written here.
				return;
			}
			byte[] gzipoutput = buffer.toByteArray();
			// 页面为无内容，不进行GZIP压缩
			if (gzipoutput.length == emptyGzipLength) {
				// A body whose compressed form is exactly emptyGzipLength bytes is sent as zero
				// bytes, so Content-Length becomes 0.
				gzipoutput = new byte[0];
			}
			httpRes.setHeader("Content-Encoding", "gzip");
			httpRes.setContentLength(gzipoutput.length);
			httpRes.getOutputStream().write(gzipoutput);
		} else {
			// Gzip is disabled, the client doesn't accept it, or the response is already
			// committed, so the response passes through untouched.
			chain.doFilter(httpReq, httpRes);
		}
	}

	/**
	 * Matches by substring on each Accept-Encoding value; for example "deflate, gzip" matches, and
	 * the first hit stops the scan.
	 */
	private boolean acceptsGzip(HttpServletRequest req) {
		boolean gzip = false;
		Enumeration<?> headers = req.getHeaders("Accept-Encoding");
		while (headers.hasMoreElements()) {
			String header = (String) headers.nextElement();
			if (header.indexOf("gzip") != -1) {
				gzip = true;
				break;
			}
		}
		return gzip;
	}

	public void destroy() {
	}
}
