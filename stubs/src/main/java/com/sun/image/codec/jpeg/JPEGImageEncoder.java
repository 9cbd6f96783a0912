// Stand-in for the JDK's removed com.sun.image.codec.jpeg (not served by any registry): only the members grapes
// calls, JPEG encoding with the given quality done by the javax.imageio "jpeg" writer.
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

public class JPEGImageEncoder {
	private OutputStream out;

	JPEGImageEncoder(OutputStream out) {
		this.out = out;
	}

	public JPEGEncodeParam getDefaultJPEGEncodeParam(BufferedImage image) {
		return new JPEGEncodeParam();
	}

	public void encode(BufferedImage image, JPEGEncodeParam param) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			ImageWriteParam p = writer.getDefaultWriteParam();
			p.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			p.setCompressionQuality(Math.max(0f, Math.min(1f, param.quality)));
			writer.write(null, new IIOImage(image, null, null), p);
		} finally {
			// close() writes the cached bytes to the caller's stream and leaves that stream open; an unclosed
			// cache stream is closed by its finalizer later, flushing whatever response then owns the stream
			ios.close();
			writer.dispose();
		}
	}
}
