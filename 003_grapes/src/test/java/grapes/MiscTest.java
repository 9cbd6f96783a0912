/*
 * Checks pinyin conversion, keyword extraction, user-agent parsing, running a shell command
 * through PBuilder, and that Grapes.main prints the version.
 */
package grapes;

import static org.junit.Assert.*;

import org.junit.Test;

import grapes.pack.Keyword;
import grapes.pack.Pinyin;
import grapes.tools.ua.Agent;
import grapes.tools.ua.UserAgent;

public class MiscTest {

	@Test
	public void pinyinAndKeywords() {
		assertEquals("zhongwen", Pinyin.getPinyin("中文"));
		assertEquals("zw", Pinyin.getPinyin("中文", true));
		String words = Keyword.getKeyword("中华人民共和国的首都是北京", ",", true);
		// Wrapping in separators makes the check match 北京 as a whole keyword, not as part of a
		// longer one.
		assertTrue(words, ("," + words + ",").contains(",北京,"));
	}

	@Test
	public void userAgents() {
		Agent pc = UserAgent.getPlatform("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/63.0.3239.108 Safari/537.36");
		assertEquals("Windows", pc.getPlatformType());
		// Windows NT 10.0 is expected to map to version 10.
		assertEquals("10", pc.getPlatformVersion());
		assertEquals("Chrome", pc.getBrowserType());
		assertEquals("63.0.3239.108", pc.getBrowserVersion());
		assertFalse(pc.isMobile());
		String phone = "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Mobile/15E148 MicroMessenger/8.0.30";
		assertTrue(UserAgent.getPlatform(phone).isWeixin());
		assertTrue(Grapes.isMobile(phone));
	}

	@Test
	public void runCommand() {
		PBuilder pb = new PBuilder();
		// Needs a POSIX sh; X is passed in the environment map, so the echo output is
		// hello-grapes.
		assertTrue(pb.run(new String[] { "sh", "-c", "echo hello-$X" }, null, java.util.Collections.singletonMap("X", "grapes")));
		assertEquals("hello-grapes", pb.getInfo());
		// A non-zero exit status, here 3, makes run return false.
		assertFalse(pb.run(new String[] { "sh", "-c", "exit 3" }));
	}

	@Test
	public void versionMainPrints() {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		java.io.PrintStream old = System.out;
		// System.out is swapped to capture main's output and restored in finally, so a failure
		// does not leave later tests writing into the buffer.
		System.setOut(new java.io.PrintStream(out));
		try {
			Grapes.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertTrue(out.toString(), out.toString().contains(Grapes.getVersion()));
	}
}
