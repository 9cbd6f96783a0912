package grapes.net;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import grapes.mail.Mail;
import grapes.pack.mx.LookupMX;
import grapes.pack.mx.MXRecords;

/**
 * MX lookup and direct-to-MX delivery against Debian's dnsmasq (apt package dnsmasq-base), started here on
 * 127.0.0.88:53 (needs root) with an MX records (grapes.test, one.test -> localhost), and GreenMail as that mail host.
 */
public class MxTest {

	static final String DNS = "127.0.0.88";
	static Process dnsmasq;

	@BeforeClass
	public static void startDns() throws Exception {
		assumeTrue("dnsmasq installed", new File("/usr/sbin/dnsmasq").exists());
		dnsmasq = new ProcessBuilder(Arrays.asList("/usr/sbin/dnsmasq", "--keep-in-foreground", "--conf-file=/dev/null", "--no-resolv",
				"--no-hosts", "--pid-file", "--port=53", "--listen-address=" + DNS, "--bind-interfaces",
				"--mx-host=grapes.test,localhost,10", "--mx-host=grapes.test,backup.localhost,20", "--mx-host=one.test,localhost,10")).redirectErrorStream(true).start();
		Thread.sleep(500);
		assumeTrue("dnsmasq could bind " + DNS + ":53", dnsmasq.isAlive());
	}

	@AfterClass
	public static void stopDns() {
		if (dnsmasq != null) dnsmasq.destroy();
	}

	@Test(timeout = 30000)
	public void lookupMx() throws Exception {
		assertEquals(Arrays.asList("backup.localhost", "localhost"), LookupMX.getMXList(DNS, "user@grapes.test", true));
		assertTrue(LookupMX.isMX(DNS, "www.grapes.test"));
		assertFalse(LookupMX.isMX(DNS, "user@nothing.test"));
		// a server that takes the query and never answers: the lookup gives up
		try (java.net.DatagramSocket silent = new java.net.DatagramSocket(0, java.net.InetAddress.getLoopbackAddress())) {
			assertTrue(new MXRecords("127.0.0.1", silent.getLocalPort()).getMXRecords("grapes.test").isEmpty());
		}
	}

	@Test
	public void sendToMx() throws Exception {
		GreenMail mx = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mx.start();
		try {
			// MX delivery uses JavaMail's SMTP port property; point it at the GreenMail port, without auth
			System.setProperty("mail.smtp.port", String.valueOf(mx.getSmtp().getPort()));
			System.setProperty("mail.smtp.auth", "false");
			Mail mail = new Mail("text", null, DNS);
			assertTrue(mail.sender("from@localhost", "From", "user@one.test", "to", "MX", "direct", 0L, true));
			assertEquals("MX", mx.getReceivedMessages()[0].getSubject());
			assertTrue(mail.sender("from@localhost", "From", "a@one.test;b@one.test", "to", "MX", "two", 0L, true));
			assertEquals(3, mx.getReceivedMessages().length);
			assertFalse(mail.sender("from@localhost", "From", "user@nothing.test", "to", "MX", "direct", 0L, true));
		} finally {
			System.clearProperty("mail.smtp.port");
			System.clearProperty("mail.smtp.auth");
			mx.stop();
		}
	}
}
