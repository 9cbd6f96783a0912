/*
 * Runs video probing and thumbnailing through an ffmpeg binary, and the GraphicsMagick-backed
 * image path, on media generated during the test. Each test is skipped when its binary is absent.
 */
package grapes.image;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import grapes.PBuilder;

/** Videos through Debian's ffmpeg and GMKImages through Debian's graphicsmagick (gm). */
public class MediaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void videoInfoAndThumb() throws Exception {
		// assumeTrue marks the test skipped rather than failed when ffmpeg is missing.
		assumeTrue("ffmpeg installed", new File("/usr/bin/ffmpeg").exists());
		String clip = tmp.getRoot() + "/clip.mp4", thumb = tmp.getRoot() + "/thumb.jpg";
		// The lavfi test pattern builds a 3 second, 10 fps, 320x240 clip on the fly, so no media
		// file is needed.
		assertTrue(new PBuilder().run("ffmpeg -v error -f lavfi -i testsrc=duration=3:size=320x240:rate=10 -c:v mpeg4 -y " + clip));
		Videos videos = new Videos("/usr/bin/ffmpeg");
		Map<String, String> info = videos.videoInfo(clip);
		// The duration comes back both as a timestamp and as whole seconds.
		assertEquals("00:00:03.00", info.get("dura"));
		assertEquals("3", info.get("duralen"));
		assertNull(videos.videoInfo(tmp.getRoot() + "/none.mp4"));
		assertTrue(videos.videoThumb(clip, thumb, "1", "160x120"));
		BufferedImage img = ImageIO.read(new File(thumb));
		assertEquals(160, img.getWidth());
		assertEquals(120, img.getHeight());
	}

	@Test
	public void graphicsMagick() throws Exception {
		assumeTrue("gm installed", new File("/usr/bin/gm").exists());
		String src = tmp.getRoot() + "/s.jpg", out = tmp.getRoot() + "/o.jpg";
		ImageIO.write(ImageTest.picture(400, 200), "jpg", new File(src));
		// The switch is static and shared by every Images instance, so the finally block turns it
		// off again for later tests.
		GMKImages.setGraphicsMagickEnable(true);
		try {
			Images images = new Images();
			assertTrue(images.zoom(src, out, "", 85, 100, 100, 0, false, true, Images.ImagesDatum.auto));
			assertEquals(100, ImageIO.read(new File(out)).getWidth());
			assertEquals(50, ImageIO.read(new File(out)).getHeight());
			assertTrue(images.degree(src, out, 85, 90));
			assertEquals(200, ImageIO.read(new File(out)).getWidth());
			File logo = tmp.newFile("logo.png");
			ImageIO.write(ImageTest.picture(40, 40), "png", logo);
			images.getWaterData().setLogo(logo.getPath());
			assertTrue(images.watermark(src, out, "", 85, 9, 0, 0, 0, 100, false));
			// no output folder: gm fails, and the watermark says so
			assertFalse(images.watermark(src, tmp.getRoot() + "/none/o.jpg", "", 85, 9, 0, 0, 0, 100, false));
			assertTrue(new GMKImages().filter(src, out, "-negate"));
			int before = ImageIO.read(new File(src)).getRGB(200, 100) & 0xFF, after = ImageIO.read(new File(out)).getRGB(200, 100) & 0xFF;
			// The source blue is 128, so a negated pixel near 127 sums close to 255. The 20 of
			// slack covers JPEG rounding.
			assertTrue(before + " " + after, Math.abs(255 - before - after) < 20);
		} finally {
			GMKImages.setGraphicsMagickEnable(false);
		}
	}
}
