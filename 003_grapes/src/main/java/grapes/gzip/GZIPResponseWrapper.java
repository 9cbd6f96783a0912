/*
 * Wraps an HTTP response so that body output, through getOutputStream or getWriter, goes into the
 * supplied stream instead of the real response. Status codes, errors and redirects still pass on
 * to the real response. The last status set is also recorded for getStatus, and reset puts it back
 * to 200. The writer is built lazily over the same stream, with the response's character encoding.
 * Its autoflush acts only on println, printf and format, so the owner must call flush after the
 * chain to push out buffered characters.
 */
package grapes.gzip;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

public class GZIPResponseWrapper extends HttpServletResponseWrapper implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// 默认保存响应状态为200
	private int status = HttpServletResponse.SC_OK;
	// 利用 gzip流替换正常流
	private ServletOutputStream servletStream;
	// 替换写入字符流
	private PrintWriter writer;

	public GZIPResponseWrapper(HttpServletResponse response, OutputStream stream) {
		super(response);
		servletStream = new GZIPResponseStream(stream);
	}

	@Override
	public ServletOutputStream getOutputStream() {
		return servletStream;
	}

	@Override
	public void setStatus(int sc) {
		this.status = sc;
		super.setStatus(sc);
	}

	@Override
	public void setStatus(int sc, String sm) {
		// Only the code is forwarded; the message sm is not passed on.
		this.status = sc;
		super.setStatus(sc);
	}

	public int getStatus() {
		return this.status;
	}

	@Override
	public void sendError(int sc) throws IOException {
		this.status = sc;
		super.sendError(sc);
	}

	@Override
	public void sendError(int sc, String msg) throws IOException {
		this.status = sc;
		super.sendError(sc, msg);
	}

	@Override
	public void sendRedirect(String location) throws IOException {
		// 302 重定向
		this.status = HttpServletResponse.SC_FOUND;
		super.sendRedirect(location);
	}

	@Override
	public void reset() {
		super.reset();
		this.status = HttpServletResponse.SC_OK;
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		if (writer == null)
			writer = new PrintWriter(new OutputStreamWriter(servletStream, getCharacterEncoding()), true);
		return writer;
	}

	@Override
	public void flushBuffer() throws IOException {
		// Flushes only into the supplied stream and never calls the real flushBuffer, so it
		// doesn't commit the real response.
		flush();
	}
	
	// 需要手动刷新
	public void flush() throws IOException {
		if (writer != null)
			writer.flush();
		servletStream.flush();
	}
}
