/*
 * Checks captcha generation and the image helpers (zoom, crop, rotate, text and logo watermarks,
 * JPEG quality, format detection and EXIF reading) on synthetic pictures written into a per-test
 * temporary folder. Each result is read back with ImageIO or the GIF reader. Sizes or pixels are
 * then compared, with a tolerance wherever JPEG compression blurs colours.
 */
package grapes.image;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.gif4j.GifImage;

import grapes.Captcha;

public class ImageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Red follows x and green follows y, while blue stays at 128 everywhere. Any drawn mark
	 * therefore shows up as a change in the blue byte.
	 */
	static BufferedImage picture(int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				img.setRGB(x, y, new Color(x % 256, y % 256, 128).getRGB());
		return img;
	}

	/**
	 * TemporaryFolder.newFile refuses an existing name, so this helper can run only once per test.
	 */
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
		// The file type reads the picture from the stream and keeps its 30 pixel width.
		assertEquals(30, cap.getBufferedImage(new ByteArrayInputStream(png.toByteArray()), Captcha.CaptchaType.file).getWidth());
	}

	@Test
	public void gifResize() throws Exception {
		String target = tmp.getRoot() + "/small.gif";
		// 300x200 down to 60x40 keeps the same 3:2 ratio, so both screen sizes must match exactly.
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
		// The box from (100,80) to (200,120) surrounds the centre, and more than 50 differing
		// pixels show the text landed there.
		assertTrue("mark drawn in the centre", changed > 50);
		// A corner far from the mark must keep its exact colour.
		assertEquals(before.getRGB(5, 5), after.getRGB(5, 5));
	}

	@Test
	public void jpegWriteWithQuality() throws Exception {
		File high = tmp.newFile("high.jpg"), low = tmp.newFile("low.jpg");
		assertTrue(Images.writeImage(picture(200, 150), high.getPath(), 95));
		assertTrue(Images.writeImage(picture(200, 150), low, 10));
		assertEquals("jpg", Images.getFormatName(high));
		// The same picture at quality 95 must take more bytes than at quality 10.
		assertTrue(high.length() > low.length());
		assertEquals(200, ImageIO.read(low).getWidth());
	}

	String jpg(String name, int w, int h) throws Exception {
		File f = tmp.newFile(name);
		ImageIO.write(picture(w, h), "jpg", f);
		return f.getPath();
	}

	@Test
	public void formatDetection() throws Exception {
		// PNG bytes under a .jpg name: detection goes by the content, not the extension.
		File png = tmp.newFile("p.jpg");
		ImageIO.write(picture(10, 10), "png", png);
		assertEquals("png", Images.getFormatName(png));
		assertEquals("gif", Images.getFormatName(gif(10, 10)));
		assertEquals("jpg", Images.getFormatName(jpg("j.jpg", 10, 10)));
		// A missing file gives null.
		assertNull(Images.getFormatName(tmp.getRoot() + "/none.jpg"));
	}

	@Test
	public void jpegZoomCropRotate() throws Exception {
		String src = jpg("s.jpg", 400, 200), out = tmp.getRoot() + "/o.jpg";
		Images images = new Images();
		// as the upload rules call it: backColor "", quality, width, height, angle, enlarge, keep ratio
		assertTrue(images.zoom(src, out, "", 85, 100, 100, 0, false, true, Images.ImagesDatum.auto));
		assertEquals(100, ImageIO.read(new File(out)).getWidth());
		// 400x200 into a 100x100 box with the ratio kept scales by 0.25, giving 100x50.
		assertEquals(50, ImageIO.read(new File(out)).getHeight());
		// as the avatar crop calls it: background, then the box x, y, w, h
		assertTrue(images.crop(src, out, "#FFFFFF", 0, 0, 0, 0, 0, 50, 20, 120, 80));
		BufferedImage crop = ImageIO.read(new File(out));
		assertEquals(120, crop.getWidth());
		assertEquals(80, crop.getHeight());
		assertTrue(images.degree(src, out, 85, 90));
		assertEquals(200, ImageIO.read(new File(out)).getWidth());
		assertEquals(400, ImageIO.read(new File(out)).getHeight());
	}

	@Test
	public void gifCropRotate() throws Exception {
		String src = gif(300, 200), out = tmp.getRoot() + "/o.gif";
		Images images = new Images();
		assertTrue(images.crop(src, out, "", 0, 0, 0, 0, 0, 10, 20, 100, 50));
		assertEquals(100, Images.readGIFImage(out).getScreenWidth());
		assertEquals(50, Images.readGIFImage(out).getScreenHeight());
		assertTrue(images.degree(src, out, 85, 90));
		assertEquals(200, Images.readGIFImage(out).getScreenWidth());
		assertEquals(300, Images.readGIFImage(out).getScreenHeight());
		// turned a quarter and zoomed by width: the turned image keeps its proportions
		assertTrue(new GIFImages().zoom(src, out, 50, 50, 90, false, true, Images.ImagesDatum.width));
		// The 300x200 GIF turned a quarter is 200x300. Zoomed to width 50 it scales by 0.25, so
		// its height is 75.
		assertEquals(75, Images.readGIFImage(out).getScreenHeight());
	}

	@Test
	public void logoWatermarkOnJpeg() throws Exception {
		String src = jpg("w.jpg", 400, 300), out = tmp.getRoot() + "/wo.jpg";
		File logo = tmp.newFile("logo.png");
		BufferedImage white = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		white.getGraphics().fillRect(0, 0, 40, 40);
		ImageIO.write(white, "png", logo);
		Images images = new Images();
		images.getWaterData().setLogo(logo.getPath());
		// position 9 = bottom right, opacity 100, logo (not text)
		assertTrue(images.watermark(src, out, "", 95, 9, 0, 0, 0, 100, false));
		BufferedImage img = ImageIO.read(new File(out));
		// The white 40x40 logo sits in the bottom-right corner, so (370,270) falls inside it. Both
		// blue and red there must be near white despite JPEG loss.
		assertTrue(new Color(img.getRGB(370, 270)).getBlue() > 230 && new Color(img.getRGB(370, 270)).getRed() > 230);
		// At (20,20) the source red is 20, so under 60 means the top-left stayed unmarked.
		assertTrue(new Color(img.getRGB(20, 20)).getRed() < 60);
	}

	@Test
	public void exifOfJpeg() throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(picture(64, 48), "jpg", jpeg);
		// A minimal little-endian TIFF block: "II", 42, first IFD at offset 8, then one entry. The
		// entry is tag 0x010F (Make), type 2 (ASCII) and 7 bytes stored at offset 26. That offset
		// is 8 header + 2 count + 12 entry + 4 next-IFD bytes. The next-IFD value of 0 ends the
		// chain.
		ByteBuffer tiff = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
		tiff.put("II".getBytes()).putShort((short) 42).putInt(8).putShort((short) 1);
		tiff.putShort((short) 0x010F).putShort((short) 2).putInt(7).putInt(26).putInt(0).put("Grapes\0".getBytes());
		byte[] j = jpeg.toByteArray();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The APP1 length counts its own 2 bytes, the 6-byte Exif header and the 33 TIFF bytes: 41
		// in all.
		int len = 2 + 6 + tiff.position();
		// The segment goes straight after the 2-byte start-of-image marker, ahead of the rest of
		// the JPEG.
		out.write(j, 0, 2);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xE1, (byte) (len >> 8), (byte) len });
		out.write("Exif\0\0".getBytes());
		out.write(tiff.array(), 0, tiff.position());
		out.write(j, 2, j.length - 2);
		File f = tmp.newFile("exif.jpg");
		java.nio.file.Files.write(f.toPath(), out.toByteArray());
		Map<String, String> info = EXIFImages.getInfo(f);
		assertEquals("64", info.get("width"));
		assertEquals("Grapes", info.get("make"));
		assertEquals("Grapes", EXIFImages.getData(f, null, "Make"));
		assertTrue(EXIFImages.getInfoJSON(f).contains("\"make\":\"Grapes\""));
	}

	@Test
	public void textOnJpegAndLogoOnGif() throws Exception {
		String src = jpg("t.jpg", 400, 300), out = tmp.getRoot() + "/to.jpg";
		JPEGImages jpeg = new JPEGImages();
		jpeg.getWaterData().setText("TEXT");
		jpeg.getWaterData().setColor("FFFFFF");
		jpeg.getWaterData().setFontSize(40);
		// position 1 = top left, opacity 100, text
		assertTrue(jpeg.watermark(src, out, 1, 0, 0, 0, 100, true));
		// White text at the top left raises blue in many pixels of the 150x60 box, while the
		// bottom-right quarter stays unchanged.
		assertTrue(changed(src, out, 0, 0, 150, 60) > 100);
		assertEquals(0, changed(src, out, 200, 150, 400, 300));

		File logo = tmp.newFile("l.png");
		BufferedImage white = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
		white.getGraphics().fillRect(0, 0, 30, 30);
		ImageIO.write(white, "png", logo);
		GIFImages gif = new GIFImages();
		gif.getWaterData().setLogo(logo.getPath());
		String g = gif(300, 200), gout = tmp.getRoot() + "/lo.gif";
		// type -1 = at x, y; opacity 100; logo
		assertTrue(gif.watermark(g, gout, -1, 20, 10, 100, false));
		// -1 is opaque white in ARGB. The 30x30 logo placed at (20,10) covers (30,20).
		assertEquals(-1, ImageIO.read(new File(gout)).getRGB(30, 20));
		assertEquals(0, changed(g, gout, 100, 100, 300, 200));
	}

	/**
	 * Counts pixels in the half-open box [x0,x1)x[y0,y1) whose blue byte differs by more than 40
	 * between the two files. The threshold absorbs JPEG noise. Both images must cover the box.
	 */
	static int changed(String a, String b, int x0, int y0, int x1, int y1) throws Exception {
		BufferedImage i = ImageIO.read(new File(a)), j = ImageIO.read(new File(b));
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if (Math.abs((i.getRGB(x, y) & 0xFF) - (j.getRGB(x, y) & 0xFF)) > 40) n++;
		return n;
	}
}
