/*
 * Sends mail through the SMTP helper and the Mail facade into a GreenMail server started per test.
 * It then fetches that mail back over POP3 and IMAP with ReciveMail, checking subject, addresses,
 * body and saved attachments. Both users are created before any send, so SMTP login and mailbox
 * reads succeed.
 */
package grapes.net;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import grapes.Files;
import grapes.mail.Mail;
import grapes.mail.pop3.Messages;
import grapes.mail.pop3.ReciveMail;
import grapes.mail.smtp.SMTPMail;

/** Mail send and receive against GreenMail (SMTP, POP3, IMAP on free localhost ports). */
public class MailTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	GreenMail mail;

	@Before
	public void start() {
		// dynamicPort moves the SMTP, POP3 and IMAP listeners to free ports, read back through
		// getSmtp, getPop3 and getImap.
		mail = new GreenMail(ServerSetup.dynamicPort(ServerSetupTest.SMTP_POP3_IMAP));
		mail.start();
		// The login names, not the addresses, are what the helpers pass to authenticate.
		mail.setUser("from@localhost", "from", "secret");
		mail.setUser("to@localhost", "to", "secret");
	}

	@After
	public void stop() {
		mail.stop();
	}

	@Test
	public void smtpWithAttachmentsThenPop3AndImap() throws Exception {
		File file = tmp.newFile("a.txt");
		Files.writeFile(file, "file attachment");
		SMTPMail smtp = new SMTPMail("localhost", mail.getSmtp().getPort(), "from", "secret", "html", null);
		smtp.addAttachment(file.getPath(), "附件.txt");
		smtp.addAttachmentFrombyte("byte attachment".getBytes(), "b.txt");
		smtp.addAttachmentFromURL(file.toURI().toString(), "u.txt");
		assertTrue(smtp.sender("Sender <from@localhost>", null, "Ann <to@localhost>", "to", "主题", "<b>hi</b>", null));
		MimeMessage[] got = mail.getReceivedMessages();
		assertEquals(1, got.length);
		assertEquals("主题", got[0].getSubject());

		ReciveMail pop = new ReciveMail("localhost", "to", "secret");
		pop.setPort(mail.getPop3().getPort());
		pop.setSavePath(tmp.getRoot() + "/pop");
		assertTrue(pop.connect());
		List<Messages> list = pop.receive();
		assertEquals(1, list.size());
		Messages m = list.get(0);
		assertEquals("主题", m.getSubject());
		// The address is rendered with no space between the display name and the bracketed
		// address.
		assertEquals("Sender<from@localhost>", m.getFrom());
		assertEquals("Ann<to@localhost>", m.getTO());
		assertEquals("<b>hi</b>", m.getContent());
		assertTrue(m.getIsAttach());
		// The three attachments come from a path, a byte array and a URL.
		assertEquals(3, m.getAttachMap().size());
		// The attachment map is keyed by attachment name and points at the saved file, including
		// for the non-ASCII name.
		assertEquals("file attachment", Files.readFile(m.getAttachMap().get("附件.txt")));
		assertEquals("byte attachment", Files.readFile(m.getAttachMap().get("b.txt")));

		ReciveMail imap = new ReciveMail("localhost", "to", "secret");
		imap.setProtocol("imap");
		imap.setPort(mail.getImap().getPort());
		imap.setSavePath(tmp.getRoot() + "/imap");
		assertTrue(imap.connect());
		assertEquals(1, imap.receive(true).size());
		// Reconnecting is needed before the second IMAP receive.
		assertTrue(imap.connect());
		assertEquals("seen UIDs are skipped", 0, imap.receive(true).size());
	}

	@Test
	public void mailFacadeSendAndReceive() throws Exception {
		Mail send = new Mail("text");
		send.setSMTP("localhost", mail.getSmtp().getPort(), "from", "secret");
		// as the mail service calls it: from, from name, to, receiver type, subject, content, time, mx
		assertTrue(send.sender("from@localhost", "From", "to@localhost", "to", "Hello", "Body", 0L, false));
		Mail recv = new Mail();
		recv.setPOP("localhost", mail.getPop3().getPort(), "to", "secret");
		List<Messages> list = recv.recive("INBOX", tmp.getRoot().getPath(), false);
		assertEquals(1, list.size());
		assertEquals("Hello", list.get(0).getSubject());
		assertEquals("Body", list.get(0).getContent());
	}
}
