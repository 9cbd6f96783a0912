package grapes.image;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.gif4j.GifImage;

import grapes.Captcha;

public class ImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static BufferedImage picture(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, new Color(x % 256, y % 256, 128).getRGB());
		return img;
	}

	String gif(int w, int h) throws Exception {
		File f = tmp.newFile("src.gif");
		ImageIO.write(picture(w, h), "gif", f);
		return f.getPath();
	}

	@Test
	public void captcha() throws Exception {
		Captcha cap = new Captcha();
		BufferedImage img = cap.getBufferedImage(Captcha.CaptchaType.english);
		assertEquals(4, cap.getCaptcha().length());
		assertTrue(cap.getCaptcha().matches("[A-Z0-9]{4}"));
		assertTrue(img.getWidth() > 0);
		cap.getBufferedImage(Captcha.CaptchaType.chinese);
		assertTrue(cap.getCaptcha().matches("[\\u4e00-\\u9fa5]{4}"));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture(30, 20), "png", png);
		assertEquals(30, cap.getBufferedImage(new ByteArrayInputStream(png.toByteArray()), Captcha.CaptchaType.file).getWidth());
	}

	@Test
	public void gifResize() throws Exception {
		String target = tmp.getRoot() + "/small.gif";
		assertTrue(new Images().zoom(gif(300, 200), target, "gif", 60, 40, 0, false, false, Images.ImagesDatum.auto));
		assertEquals("gif", Images.getFormatName(target));
		GifImage out = Images.readGIFImage(target);
		assertEquals(60, out.getScreenWidth());
		assertEquals(40, out.getScreenHeight());
	}

	@Test
	public void gifWatermark() throws Exception {
		String source = gif(300, 200), target = tmp.getRoot() + "/mark.gif";
		Images images = new Images();
		images.getWaterData().setText("MARK");
		images.getWaterData().setColor("FF0000");
		images.getWaterData().setFontSize(30);
		// as the upload rules call it: position 5, x, y, offset, opacity 100, text watermark
		assertTrue(images.watermark(source, target, "", 85, 5, 0, 0, 0, 100, true));
		BufferedImage before = ImageIO.read(new File(source)), after = ImageIO.read(new File(target));
		assertEquals(300, after.getWidth());
		int changed = 0;
		for (int x = 100; x < 200; x++)
			for (int y = 80; y < 120; y++)
				if (before.getRGB(x, y) != after.getRGB(x, y)) changed++;
		assertTrue("mark drawn in the centre", changed > 50);
		assertEquals(before.getRGB(5, 5), after.getRGB(5, 5));
	}

	@Test
	public void jpegWriteWithQuality() throws Exception {
		File high = tmp.newFile("high.jpg"), low = tmp.newFile("low.jpg");
		assertTrue(Images.writeImage(picture(200, 150), high.getPath(), 95));
		assertTrue(Images.writeImage(picture(200, 150), low, 10));
		assertEquals("jpg", Images.getFormatName(high));
		assertTrue(high.length() > low.length());
		assertEquals(200, ImageIO.read(low).getWidth());
	}
}
