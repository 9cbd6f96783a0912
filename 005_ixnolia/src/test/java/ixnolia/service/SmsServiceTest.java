/*
 * Runs SmsServiceImpl against the local Gateway HTTP server, which is started once for the class
 * and checked through its list of recorded messages. Each sms() call builds a fresh config,
 * installs it as the current ActionContext and switches the gateway's reply format. A service must
 * therefore be built before the gateway format is overridden, as the last case does.
 */
package ixnolia.service;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ixnolia.action.ActionContext;
import ixnolia.service.impl.SmsServiceImpl;
import sms.Gateway;

/** SmsServiceImpl to the gateway stand-in on localhost:4090 (login ixnolia / pw), each reply format. */
public class SmsServiceTest {

	static Gateway gateway;

	@BeforeClass
	public static void start() throws Exception {
		// Port, login and password must agree with sms.url and the credential values that sms()
		// puts in the config.
		gateway = new Gateway(4090, "ixnolia", "pw", "text");
	}

	@AfterClass
	public static void stop() {
		gateway.stop();
	}

	static SmsServiceImpl sms(String method, boolean batch, String password, String format) {
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("sms@status", true);
		c.put("sms.url", "http://localhost:4090/sms");
		c.put("sms.method", method);
		c.put("sms.charset", "UTF-8");
		c.put("sms.username.key", "username");
		c.put("sms.username.value", "ixnolia");
		c.put("sms.password.key", "password");
		c.put("sms.password.value", password);
		c.put("sms.mobile@batch", batch);
		c.put("sms.mobile.key", "mobile");
		c.put("sms.mobile.gap", ",");
		c.put("sms.content.key", "content");
		c.put("sms.time.key", "time");
		// 1700000000000 ms is 22:13 UTC, and Asia/Shanghai (UTC+8) formats it as 0613 of the next
		// day, the time column the assertions expect.
		c.put("sms.time.format", "yyyyMMddHHmm");
		c.put("sms.return.format", format);
		c.put("sms.return.key", "code");
		c.put("sms.return.value", "0");
		c.put("sms.sign", "[IxnoLia]");
		c.put("timezoneid", "Asia/Shanghai");
		ActionContext context = new ActionContext(new HashMap<String, Object>());
		context.setConfig(c);
		ActionContext.setContext(context);
		gateway.setFormat(format);
		return new SmsServiceImpl();
	}

	@Test
	public void sendSms() {
		// The gateway's record outlives each test, so indexes 0 to 2 below hold only if it starts
		// empty.
		gateway.getRecord().clear();
		// per number, POST, text reply "0:ok"
		assertTrue(sms("post", false, "pw", "text").sender("13800000001;13800000002", "验证码 123456", 1700000000000L));
		// With batch off, the numbers split on ';' give one request each, and the content carries
		// the sms.sign prefix.
		assertEquals("13800000001\t[IxnoLia]验证码 123456\t202311150613", gateway.getRecord().get(0));
		assertTrue(gateway.getRecord().get(1).startsWith("13800000002\t"));
		// batch, GET, json reply
		assertTrue(sms("get", true, "pw", "json").sender("13800000003;13800000004", "code-1", 1700000000000L));
		// With batch on, both numbers go in one request, joined by the ',' gap.
		assertEquals("13800000003,13800000004\t[IxnoLia]code-1\t202311150613", gateway.getRecord().get(2));
		// wrong password: xml reply code 1
		SmsServiceImpl bad = sms("post", true, "wrong", "xml");
		assertFalse(bad.sender("13800000005", "x", 1700000000000L));
		assertEquals("1", bad.getError().get(0)[1]);
		// A rejected login is not recorded, so the count stays at three.
		assertEquals(3, gateway.getRecord().size());
		// a reply in another format fails; the next send on the same service succeeds
		SmsServiceImpl json = sms("post", true, "pw", "json");
		gateway.setFormat("xml");
		assertFalse(json.sender("13800000006", "x", 1700000000000L));
		gateway.setFormat("json");
		assertTrue(json.sender("13800000006", "y", 1700000000000L));
	}
}
