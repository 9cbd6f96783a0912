package ixnolia.parse.provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * ByteArrayOutputStream과 PrintWriter가 결과 데이터를 넘기기 위해 사용한 HttpServletResponseWrapper
 * 
 *      
 */
public class ServletResponseByteWrapper extends HttpServletResponseWrapper {
	
	private PrintWriter wr;
	private final ByteArrayOutputStream bo;
	
	/**
	 * ServletResponseByteWrapper 생성자
	 * @param response HttpServletResponse
	 * @param bo ByteArrayOutputStream
	 */
	public ServletResponseByteWrapper(final HttpServletResponse response, final ByteArrayOutputStream bo) {
		super(response);
		this.bo = bo;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		// Each call returns a new stream, but all of them write unbuffered into the same buffer.
		return new ServletOutputStreamByte(this.bo);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public PrintWriter getWriter() {
		// The first call makes one writer over the buffer that encodes with the platform default
		// charset; later calls return it, and flush() reaches it.
		if (this.wr == null) this.wr = new PrintWriter(new OutputStreamWriter(this.bo));
		return this.wr;
	}
	
	/**
	 * ServletResponseByteWrapper 출력 플러쉬
	 */
	public void flush() {
		// getWriter()가 호출되지 않은 경우 Writer가 없다.
		if(this.wr != null) this.wr.flush();
	}
	
}
