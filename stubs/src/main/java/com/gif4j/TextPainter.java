// Stand-in for the commercial gif4j library (not served by any registry): only the members grapes calls,
// the text drawn with Java2D onto a transparent image of the text's size.
package com.gif4j;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

public class TextPainter {
	private Font font;
	private Paint foreground = Color.BLACK;
	private Color background;
	private Paint outline;

	public TextPainter(Font font) {
		this.font = font;
	}
	public void setForegroundPaint(Paint paint) {
		this.foreground = paint;
	}
	public void setBackgroundColor(Color color) {
		this.background = color;
	}
	public void setOutlinePaint(Paint paint) {
		this.outline = paint;
	}

	public BufferedImage renderString(String text, boolean antialias) {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		FontMetrics fm = g.getFontMetrics(font);
		g.dispose();
		int w = Math.max(fm.stringWidth(text) + 2, 1), h = Math.max(fm.getHeight() + 2, 1);
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		g = img.createGraphics();
		if (antialias)
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, w, h);
		}
		g.setFont(font);
		int y = fm.getAscent() + 1;
		if (outline != null) {
			g.setPaint(outline);
			for (int dx = -1; dx <= 1; dx++)
				for (int dy = -1; dy <= 1; dy++)
					g.drawString(text, 1 + dx, y + dy);
		}
		g.setPaint(foreground);
		g.drawString(text, 1, y);
		g.dispose();
		return img;
	}
}
