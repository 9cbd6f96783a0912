/*
 * Adapts a byte array to the JavaBeans Activation DataSource interface so the mail classes can
 * hand raw bytes to a DataHandler as an attachment. The bytes come either from the caller or from
 * a file read whole at construction. The content type is always application/octet-stream, and each
 * getInputStream call opens a new stream over the same array.
 */
package grapes.mail.smtp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteDataSource implements DataSource {
	private byte[] data = null;

	private String contentType = "application/octet-stream";

	private String name = "";

	private OutputStream outputStream = null;

	private InputStream inputStream = null;

	public ByteDataSource() {

	}

	public ByteDataSource(String absolutePath) {
		File aFile = new File(absolutePath);
		name = aFile.getName();
		try {
			inputStream = new FileInputStream(aFile);
			data = new byte[(int) aFile.length()];
			inputStream.read(data);

		} catch (Exception e) {
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

	}

	public ByteDataSource(byte[] aData, String aName) {
		data = aData;
		name = aName;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * A fresh stream per call lets the data be read more than once.
	 */
	public InputStream getInputStream() throws IOException {
		return new ByteArrayInputStream(data);
	}

	public String getName() {
		return name;
	}

	public OutputStream getOutputStream() throws IOException {

		outputStream = new ByteArrayOutputStream();
		outputStream.write(data);
		return outputStream;
	}

}
