// Stand-in for the commercial gif4j library (not served by any registry): only the members grapes calls,
// each frame transformed with Java2D.
package com.gif4j;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class GifTransformer {
	public static GifImage resize(GifImage gif, final int w, final int h, final boolean smooth) {
		return gif.map(new GifImage.Op() {
			public BufferedImage apply(BufferedImage f) {
				BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = graphics(img, smooth);
				g.drawImage(f, 0, 0, img.getWidth(), img.getHeight(), null);
				g.dispose();
				return img;
			}
		});
	}

	public static GifImage rotate(GifImage gif, double degrees, final boolean smooth) {
		final double r = Math.toRadians(degrees);
		return gif.map(new GifImage.Op() {
			public BufferedImage apply(BufferedImage f) {
				double sin = Math.abs(Math.sin(r)), cos = Math.abs(Math.cos(r));
				int w = (int) Math.round(f.getWidth() * cos + f.getHeight() * sin);
				int h = (int) Math.round(f.getWidth() * sin + f.getHeight() * cos);
				BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = graphics(img, smooth);
				g.rotate(r, w / 2.0, h / 2.0);
				g.drawImage(f, (w - f.getWidth()) / 2, (h - f.getHeight()) / 2, null);
				g.dispose();
				return img;
			}
		});
	}

	public static GifImage crop(GifImage gif, Rectangle rect) {
		final Rectangle r = rect.intersection(new Rectangle(0, 0, gif.getScreenWidth(), gif.getScreenHeight()));
		return gif.map(new GifImage.Op() {
			public BufferedImage apply(BufferedImage f) {
				return GifDecoder.copy(f.getSubimage(r.x, r.y, Math.max(r.width, 1), Math.max(r.height, 1)));
			}
		});
	}

	static Graphics2D graphics(BufferedImage img, boolean smooth) {
		Graphics2D g = img.createGraphics();
		if (smooth) {
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		return g;
	}
}
