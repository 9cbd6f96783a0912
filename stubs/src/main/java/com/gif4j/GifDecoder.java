// Stand-in for the commercial gif4j library (not served by any registry): only the members grapes calls,
// the work done with javax.imageio and Java2D. Frames are drawn in turn onto one canvas (no disposal modes).
package com.gif4j;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

public class GifDecoder {
	public static GifImage decode(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return decode(in);
		} finally {
			in.close();
		}
	}

	public static GifImage decode(InputStream in) throws IOException {
		ImageInputStream iis = ImageIO.createImageInputStream(in);
		Iterator<ImageReader> it = ImageIO.getImageReaders(iis);
		if (iis == null || !it.hasNext())
			throw new IOException("not an image");
		ImageReader reader = it.next();
		try {
			reader.setInput(iis);
			int n = reader.getNumImages(true);
			GifImage gif = new GifImage();
			BufferedImage canvas = null;
			int sw = 0, sh = 0;
			try {
				IIOMetadataNode s = (IIOMetadataNode) reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0");
				IIOMetadataNode d = (IIOMetadataNode) s.getElementsByTagName("LogicalScreenDescriptor").item(0);
				sw = Integer.parseInt(d.getAttribute("logicalScreenWidth"));
				sh = Integer.parseInt(d.getAttribute("logicalScreenHeight"));
			} catch (Exception e) {
			}
			for (int i = 0; i < n; i++) {
				BufferedImage frame = reader.read(i);
				int x = 0, y = 0, delay = 0;
				IIOMetadataNode root = null;
				try {
					root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				} catch (Exception e) {
				}
				if (root != null) {
					IIOMetadataNode d = (IIOMetadataNode) root.getElementsByTagName("ImageDescriptor").item(0);
					x = Integer.parseInt(d.getAttribute("imageLeftPosition"));
					y = Integer.parseInt(d.getAttribute("imageTopPosition"));
					if (root.getElementsByTagName("GraphicControlExtension").getLength() > 0)
						delay = Integer.parseInt(((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
				}
				if (canvas == null)
					canvas = new BufferedImage(Math.max(sw, reader.getWidth(0) + x), Math.max(sh, reader.getHeight(0) + y), BufferedImage.TYPE_INT_ARGB);
				else
					canvas = copy(canvas);
				Graphics2D g = canvas.createGraphics();
				g.drawImage(frame, x, y, null);
				g.dispose();
				gif.frames.add(canvas);
				gif.delays.add(delay);
			}
			if (n == 0)
				throw new IOException("no frames");
			return gif;
		} finally {
			reader.dispose();
		}
	}

	static BufferedImage copy(BufferedImage src) {
		BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return img;
	}
}
