// Stand-in for the commercial gif4j library (not served by any registry): only the members grapes calls,
// the mark drawn over every frame with Java2D. Layouts 0..8 are a 3x3 grid (top-left to bottom-right),
// any other layout tiles the mark; opacity is a percentage (0-100).
package com.gif4j;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class Watermark {
	private BufferedImage mark;
	private Point point;
	private int layout = -1;
	private float alpha;

	public Watermark(BufferedImage mark, Point point, float opacity) {
		this.mark = mark;
		this.point = point;
		this.alpha = Math.max(0f, Math.min(1f, opacity / 100f));
	}
	public Watermark(BufferedImage mark, int layout, float opacity) {
		this(mark, (Point) null, opacity);
		this.layout = layout;
	}

	public GifImage apply(GifImage gif, final boolean smooth) {
		if (mark == null)
			return gif;
		return gif.map(new GifImage.Op() {
			public BufferedImage apply(BufferedImage f) {
				BufferedImage img = GifDecoder.copy(f);
				Graphics2D g = GifTransformer.graphics(img, smooth);
				g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
				int w = img.getWidth(), h = img.getHeight(), mw = mark.getWidth(), mh = mark.getHeight();
				if (point != null) {
					g.drawImage(mark, point.x, point.y, null);
				} else if (layout >= 0 && layout <= 8) {
					g.drawImage(mark, (w - mw) * (layout % 3) / 2, (h - mh) * (layout / 3) / 2, null);
				} else {
					for (int x = 0; x < w; x += mw)
						for (int y = 0; y < h; y += mh)
							g.drawImage(mark, x, y, null);
				}
				g.dispose();
				return img;
			}
		});
	}
}
