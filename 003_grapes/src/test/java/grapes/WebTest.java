/*
 * Exercises the cookie helpers, the client IP and address-list helpers and the IP location lookup
 * on stub servlet objects. Every request and response here shares one cookie list, so the
 * assertions index that list in the order the cookies were written.
 */
package grapes;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;

import grapes.pack.ip.IPSeeker;
import grapes.tools.Browser;

public class WebTest {

	@Test
	public void cookies() {
		List<Cookie> jar = Servlets.jar();
		Map<String, String> h = new HashMap<String, String>();
		Cookies.setCookie(Servlets.request(h, jar), Servlets.response(jar), "ix_uid", "张三 a+b", null, 0, "key", true, true);
		Cookies.setCookie(Servlets.request(h, jar), Servlets.response(jar), "ix_name", "李四", null);
		// The first cookie holds the keyed non-ASCII value, and its stored form must carry no
		// percent escapes.
		assertFalse(jar.get(0).getValue().contains("%"));
		assertTrue(jar.get(0).isHttpOnly());
		assertEquals("张三 a+b", Cookies.getCookie(Servlets.request(h, jar), "ix_uid", "key", true));
		// Reading with a different key gives null instead of a garbled value.
		assertNull(Cookies.getCookie(Servlets.request(h, jar), "ix_uid", "other", true));
		assertEquals("李四", Cookies.getCookie(Servlets.request(h, jar), "ix_name"));
		// getCookies strips the given prefix, so ix_name is found under name.
		assertEquals("李四", Cookies.getCookies(Servlets.request(h, jar), "ix_").get("name"));
		Cookies.removeCookie(Servlets.request(h, jar), Servlets.response(jar), "ix_name");
		// Removal writes a third cookie with max age zero, which tells the browser to drop it.
		assertEquals(0, jar.get(2).getMaxAge());
	}

	@Test
	public void clientIpAndLists() {
		Map<String, String> headers = new HashMap<String, String>();
		assertEquals("127.0.0.1", Browser.getIP(Servlets.request(headers, Servlets.jar())));
		headers.put("X-Forwarded-For", "10.1.2.3, 172.16.0.1");
		// Only the first entry of the forwarded chain counts.
		assertEquals("10.1.2.3", Browser.getIP(Servlets.request(headers, Servlets.jar())));
		assertEquals("10.1.*.*", Browser.hide("10.1.2.3", 2));
		assertEquals("10.1.2.3", Browser.hide("10.1.2.3", 0));
		assertTrue(Browser.isCollection("127.0.0.1, 192.168.*.*", "192.168.5.6"));
		assertFalse(Browser.isCollection("127.0.0.1;192.168.*.*", "10.0.0.1"));
	}

	@Test
	public void ipLocation() {
		assertEquals("局域网 私有地址", IPSeeker.getInstance().getAddress("192.168.1.20"));
		assertEquals("未知 未知", IPSeeker.getInstance().getAddress("8.8.8.8"));
		assertEquals("未知 未知", IPSeeker.getInstance().getAddress("not-an-ip"));
	}
}
