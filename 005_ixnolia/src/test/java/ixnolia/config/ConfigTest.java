/*
 * Reads the captcha, upload and log configurations through their singletons with caching on. It
 * checks that repeated reads stay usable and independent of changes made to earlier results.
 */
package ixnolia.config;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

import ixnolia.config.bean.LogBean;

/**
 * Configs read with the cache on (test cache-config.xml): cached entries must stay usable.
 */
public class ConfigTest {

	@Test
	public void captchaImageServedTwice() throws Exception {
		// Two rounds check that the second, cached result still gives the expected answer and a
		// readable image stream.
		for (int i = 0; i < 2; i++) {
			Map<String, Object> ca = CaptchaConfig.getInstance().getRand("file");
			assertEquals("7", ca.get("answer"));
			assertNotNull(ImageIO.read((InputStream) ca.get("name")));
		}
	}

	@Test
	public void uploadRuleNotShared() {
		UploadConfig config = UploadConfig.getInstance();
		// A change made to the returned rule must not show up on the next getUpload call.
		config.getUpload("attachment").setStatus(true);
		assertFalse(config.getUpload("attachment").getStatus());
		assertEquals(1024 * 1024, config.getUpload("attachment").getSize());
	}

	@Test
	public void logRules() {
		Map<String, LogBean> maps = LogConfig.getInstance().getMaps(null);
		assertEquals("清除缓存", maps.get("ixnolia.action.CoreAction.deleteCache").getOperation());
		assertEquals("全部", maps.get("a.B").getOperation());
	}
}
