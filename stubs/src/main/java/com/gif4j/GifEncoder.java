// Stand-in for the commercial gif4j library (not served by any registry): only the members grapes calls,
// the work done with javax.imageio (frames with their delays, looping when animated).
package com.gif4j;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class GifEncoder {
	public static void encode(GifImage gif, OutputStream out) throws IOException {
		ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
		ImageOutputStream ios = ImageIO.createImageOutputStream(out);
		try {
			writer.setOutput(ios);
			writer.prepareWriteSequence(null);
			for (int i = 0; i < gif.frames.size(); i++) {
				BufferedImage frame = gif.frames.get(i);
				IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
				String f = "javax_imageio_gif_image_1.0";
				IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(f);
				IIOMetadataNode gce = new IIOMetadataNode("GraphicControlExtension");
				gce.setAttribute("disposalMethod", "restoreToBackgroundColor");
				gce.setAttribute("userInputFlag", "FALSE");
				gce.setAttribute("transparentColorFlag", "FALSE");
				gce.setAttribute("delayTime", String.valueOf(gif.delays.get(i)));
				gce.setAttribute("transparentColorIndex", "0");
				root.appendChild(gce);
				if (i == 0 && gif.frames.size() > 1) {
					IIOMetadataNode apps = new IIOMetadataNode("ApplicationExtensions");
					IIOMetadataNode app = new IIOMetadataNode("ApplicationExtension");
					app.setAttribute("applicationID", "NETSCAPE");
					app.setAttribute("authenticationCode", "2.0");
					app.setUserObject(new byte[] { 1, 0, 0 });
					apps.appendChild(app);
					root.appendChild(apps);
				}
				meta.mergeTree(f, root);
				writer.writeToSequence(new IIOImage(frame, null, meta), null);
			}
			writer.endWriteSequence();
		} finally {
			// close() writes the cached bytes to the caller's stream and leaves that stream open; an unclosed
			// cache stream is closed by its finalizer later, flushing whatever response then owns the stream
			ios.close();
			writer.dispose();
		}
	}
}
