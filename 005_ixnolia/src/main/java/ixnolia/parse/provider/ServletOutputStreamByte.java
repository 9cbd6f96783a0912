package ixnolia.parse.provider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * Servlet의 응답 스트림을 파라메터의 ByteArrayOutputStream 객체를 사용하여 구현하는 툴
 * ByteArrayOutputStream 스트림 사용
 * 
 *      
 */
public class ServletOutputStreamByte extends ServletOutputStream {
	
	private final ByteArrayOutputStream bo;
	
	/**
	 * ServletOutputStreamByte 생성자
	 * @param bo ByteArrayOutputStream
	 */
	public ServletOutputStreamByte(ByteArrayOutputStream bo) {
		this.bo = bo;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void write(byte[] b, final int off, final int len) {
		// Bytes go straight into the shared buffer, and nothing is sent to the wrapped client
		// response.
		this.bo.write(b, off, len);
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void write(final int b) throws IOException {
		this.bo.write(b);
	}
	
}
