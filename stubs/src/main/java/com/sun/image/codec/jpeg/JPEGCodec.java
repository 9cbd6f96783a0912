// Stand-in for the JDK's removed com.sun.image.codec.jpeg (not served by any registry): only the members grapes
// calls, JPEG encoding done by the javax.imageio "jpeg" writer.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
