/*
 * Runs ApacheFTP against an embedded FTP server that each test starts on a free port, with one
 * write-enabled user rooted in a temporary folder. A custom ftplet answers SITE CHMOD itself and
 * records each argument. The test can then check the permission commands the client sends
 * alongside connect, upload, resume download, mkdir, list, delete and close.
 */
package grapes.net;

import static org.junit.Assert.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import grapes.Files;
import grapes.pack.ftp.ApacheFTP;

/** ApacheFTP against Apache FtpServer on a free localhost port. */
public class FtpTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	FtpServer server;
	File home;
	int port;
	/**
	 * Synchronized because the ftplet appends from server threads while the test thread reads.
	 */
	List<String> site = Collections.synchronizedList(new ArrayList<String>());

	@Before
	public void start() throws Exception {
		home = tmp.newFolder("home");
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		// Port 0 lets the system pick a free port; the real one is read back after start.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("ftp");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		// FtpServer has no SITE CHMOD: answer it here and record what the client sent
		factory.getFtplets().put("chmod", new DefaultFtplet() {
			public FtpletResult beforeCommand(FtpSession session, FtpRequest request) throws org.apache.ftpserver.ftplet.FtpException, java.io.IOException {
				if ("SITE".equals(request.getCommand()) && request.getArgument().startsWith("CHMOD")) {
					site.add(request.getArgument());
					session.write(new DefaultFtpReply(200, "CHMOD ok"));
					// SKIP stops the server's own handling, so only the 200 reply written above
					// goes out.
					return FtpletResult.SKIP;
				}
				return super.beforeCommand(session, request);
			}
		});
		server = factory.createServer();
		server.start();
		port = ((org.apache.ftpserver.impl.DefaultFtpServer) server).getListener("default").getPort();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void uploadDownloadListMkdirDeleteChmod() throws Exception {
		File local = tmp.newFile("local.txt");
		Files.writeFile(local, "0123456789");
		ApacheFTP ftp = new ApacheFTP();
		// A wrong password must fail to connect.
		assertFalse(new ApacheFTP().connect("localhost", port, "ftp", "wrong", "/"));
		assertTrue(ftp.connect("localhost", port, "ftp", "secret", "/"));
		assertTrue(ftp.isConnect());
		// Upload creates the missing up and a folders on the server.
		assertTrue(ftp.upload("/up/a/local.txt", local.getPath(), FTP.BINARY_FILE_TYPE));
		assertEquals("0123456789", Files.readFile(new File(home, "up/a/local.txt")));
		// Each created folder gets CHMOD 0777 by its relative name, in creation order.
		assertEquals(Arrays.asList("CHMOD 0777 up", "CHMOD 0777 a"), site);
		assertFalse("same size: not uploaded again", ftp.upload("/up/a/local.txt", local.getPath(), FTP.BINARY_FILE_TYPE));

		File part = new File(tmp.getRoot(), "part.txt");
		Files.writeFile(part, "0123");
		assertTrue(ftp.chdir("/up/a"));
		assertTrue("resumes after the 4 local bytes", ftp.download("local.txt", part.getPath(), FTP.BINARY_FILE_TYPE));
		assertEquals("0123456789", Files.readFile(part));

		// a name with a double dot, from a local path that climbs back up
		File dots = tmp.newFile("v1..2.txt");
		Files.writeFile(dots, "v1");
		assertTrue(ftp.upload("/up/v1..2.txt", tmp.getRoot() + "/home/../v1..2.txt", FTP.BINARY_FILE_TYPE));
		assertEquals("v1", Files.readFile(new File(home, "up/v1..2.txt")));
		assertTrue(ftp.mkdir("/up/b"));
		assertTrue(ftp.chmod("755", "/up/b"));
		// The explicit chmod is the third recorded command and keeps the mode and path as given.
		assertEquals("CHMOD 755 /up/b", site.get(2));
		List<String> names = Arrays.asList(ftp.listNames("/up"));
		assertTrue(names.toString(), names.containsAll(Arrays.asList("a", "b")));
		assertTrue(ftp.delete("/up/a/local.txt"));
		assertFalse(new File(home, "up/a/local.txt").exists());
		ftp.close();
		// close must leave the client reporting no connection.
		assertFalse(ftp.isConnect());
	}
}
