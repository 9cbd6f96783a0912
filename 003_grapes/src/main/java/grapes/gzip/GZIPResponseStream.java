/*
 * Gives a plain OutputStream the ServletOutputStream type by forwarding each write overload to it
 * unchanged; flush and close are not overridden, so they don't reach that stream.
 */
package grapes.gzip;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletOutputStream;

public class GZIPResponseStream extends ServletOutputStream {
	private OutputStream out;

	public GZIPResponseStream(OutputStream output) {
		super();
		out = output;
	}

	public void write(int b) throws IOException {
		out.write(b);
	}

	public void write(byte[] b) throws IOException {
		out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
