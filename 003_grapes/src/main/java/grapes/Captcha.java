/*
 * Draws captcha images on demand. In letter or Chinese mode it picks four random characters,
 * stores them as the current answer, and renders them in dark random colours over twelve light
 * noise lines on a 100 by 34 white canvas. In file mode it only copies a supplied image onto an
 * RGB canvas and leaves the stored answer as it was. Each instance keeps one Random and the last
 * answer, so getCaptcha must be read after the getBufferedImage call it belongs to.
 */
package grapes;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * 验证码图片：english为字母数字，chinese为汉字，file为读入的题目图片
 */
public class Captcha {

	public enum CaptchaType {
		english, chinese, file
	}

	/**
	 * Contains no I, O, 0 or 1.
	 */
	private static final String ENGLISH = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final String CHINESE = "的一是在不了有和人这中大为上个国我以要他时来用们生到作地于出就分对成会可主发年动同工也能下过子说产种面而方后多定行学法所民得经";
	private static final int WIDTH = 100, HEIGHT = 34, LENGTH = 4;

	private Random random = new Random();
	private String captcha;

	/**
	 * 最后一次生成的验证码文字
	 */
	public String getCaptcha() {
		return captcha;
	}

	public BufferedImage getBufferedImage(CaptchaType type) throws Exception {
		return getBufferedImage(null, type);
	}

	public BufferedImage getBufferedImage(InputStream in, CaptchaType type) throws Exception {
		if (type == CaptchaType.file) {
			BufferedImage src = ImageIO.read(in);
			BufferedImage image = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			// Passing white as the background colour fills transparent pixels of the source with
			// white, since the RGB target has no alpha.
			g.drawImage(src, 0, 0, Color.WHITE, null);
			g.dispose();
			return image;
		}
		String chars = type == CaptchaType.chinese ? CHINESE : ENGLISH;
		StringBuilder text = new StringBuilder();
		// Each of the four characters is drawn independently, so repeats are possible.
		for (int i = 0; i < LENGTH; i++) text.append(chars.charAt(random.nextInt(chars.length())));
		captcha = text.toString();
		BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, WIDTH, HEIGHT);
		for (int i = 0; i < 12; i++) {
			// color(160) gives each channel 160 to 249, lighter than the 0 to 89 range used for
			// the text.
			g.setColor(color(160));
			g.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT));
		}
		g.setFont(new Font(type == CaptchaType.chinese ? Font.SERIF : Font.SANS_SERIF, Font.BOLD, 22));
		for (int i = 0; i < LENGTH; i++) {
			g.setColor(color(0));
			// Glyphs start at x 6, 29, 52 and 75, 23 pixels apart, and the baseline moves randomly
			// between 23 and 27.
			g.drawString(String.valueOf(captcha.charAt(i)), 6 + i * 23, 25 + random.nextInt(5) - 2);
		}
		g.dispose();
		return image;
	}

	private Color color(int base) {
		// Each channel is base plus 0 to 89, so base must stay at or below 166 to keep values
		// under 256.
		return new Color(base + random.nextInt(90), base + random.nextInt(90), base + random.nextInt(90));
	}
}
