package ixnolia.service;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xbill.DNS.Lookup;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import grapes.mail.Mail;
import grapes.mail.pop3.Messages;
import ixnolia.action.ActionContext;
import ixnolia.service.impl.MailServiceImpl;

/**
 * MailServiceImpl to GreenMail on this machine (SMTP 4025, POP3 4110), by authenticated SMTP and direct to the MX
 * that Debian's dnsmasq (on 127.0.0.90:53, needs root) gives for ixnolia.test; grapes' MX lookup is pointed there by dns.server.
 */
public class MailServiceTest {

	static final String DNS = "127.0.0.90";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	GreenMail server;
	Process dnsmasq;

	@Before
	public void start() throws Exception {
		server = new GreenMail(new ServerSetup[] { new ServerSetup(4025, "127.0.0.1", "smtp"), new ServerSetup(4110, "127.0.0.1", "pop3") });
		server.start();
		server.setUser("admin@localhost", "admin", "secret");
		dnsmasq = new ProcessBuilder(Arrays.asList("/usr/sbin/dnsmasq", "--keep-in-foreground", "--conf-file=/dev/null", "--no-resolv", "--no-hosts",
				"--pid-file", "--port=53", "--listen-address=" + DNS, "--bind-interfaces", "--mx-host=ixnolia.test,localhost,10")).start();
		// A short pause lets the DNS process bind before lookups begin.
		Thread.sleep(300);
		System.setProperty("dns.server", DNS);
		// refreshDefault makes the lookup library rebuild its default resolver, which then picks
		// up the dns.server property.
		Lookup.refreshDefault();
	}

	@After
	public void stop() {
		dnsmasq.destroy();
		server.stop();
		// JavaMail settings are system properties (the SMTP mode writes its own there too)
		for (String key : new String[] { "dns.server", "mail.smtp.port", "mail.smtp.auth", "mail.smtp.host" })
			System.clearProperty(key);
	}

	static void config(String type, String password) {
		Map<String, Object> c = new HashMap<String, Object>();
		c.put("mail@status", true);
		c.put("mail.smtp.type", type);
		c.put("mail.smtp.server", "localhost");
		c.put("mail.smtp.port", "4025");
		c.put("mail.smtp.email", "admin@localhost");
		c.put("mail.smtp.name", "IxnoLia");
		c.put("mail.smtp.username", "admin");
		c.put("mail.smtp.password", password);
		c.put("mail.smtp.format", "html");
		c.put("mail.smtp.sign", "--IxnoLia");
		ActionContext context = new ActionContext(new HashMap<String, Object>());
		context.setConfig(c);
		ActionContext.setContext(context);
	}

	List<Messages> inbox(String user) {
		Mail pop = new Mail();
		pop.setPOP("localhost", 4110, user, user);
		return pop.recive("INBOX", tmp.getRoot().getPath(), false);
	}

	@Test
	public void directToMx() throws Exception {
		// the MX host's SMTP port is JavaMail's mail.smtp.port
		System.setProperty("mail.smtp.port", "4025");
		config("mx", null);
		assertTrue(new MailServiceImpl().sender("bob@ixnolia.test", "to", "MX", "direct", 0L, false));
		assertEquals("direct", inbox("bob@ixnolia.test").get(0).getContent());
		// The local DNS server has no MX record for nothing.test, so the send fails and returns
		// false.
		assertFalse(new MailServiceImpl().sender("bob@nothing.test", "to", "MX", "direct", 0L, false));
	}

	@Test
	public void authenticatedSmtp() throws Exception {
		config("smtp", "secret");
		assertTrue(new MailServiceImpl().sender("ann@localhost", "to", "主题", "<b>hi</b>", 0L));
		Messages m = inbox("ann@localhost").get(0);
		assertEquals("主题", m.getSubject());
		assertEquals("IxnoLia<admin@localhost>", m.getFrom());
		// In html format the configured sign follows the body after a <br> and a --- line.
		assertTrue(m.getContent(), m.getContent().startsWith("<b>hi</b><br>---") && m.getContent().endsWith("--IxnoLia"));
		config("smtp", "wrong");
		// The wrong password makes SMTP authentication fail, which sender reports as false.
		assertFalse(new MailServiceImpl().sender("ann@localhost", "to", "x", "y", 0L));
	}
}
