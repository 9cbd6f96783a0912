/*
 * Receives mail over POP3 or IMAP with JavaMail and turns each message into a Messages object.
 * connect opens the shared store. receive then opens the folder read-only, fills the count fields
 * and reads every message, or with onlyNew only those whose UID is not yet in a record file named
 * after host and user. It saves attachments under savePath and finally closes folder and store.
 * Because receive always closes the store, connect must be called again before each receive.
 * Protocol, port and SSL are read by connect, and the save path by receive, so their setters must
 * be called before these.
 */
package grapes.mail.pop3;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.pop3.POP3Folder;

import grapes.Files;
import grapes.Grapes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.Security;
import java.util.ArrayList;
import java.util.Properties;
import java.util.UUID;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.NoSuchProviderException;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * 邮件收取接口
 */
@SuppressWarnings("restriction")
public class ReciveMail {

	// SSL加密的SocketFactory
	private final String sslSocketFactoryClass = "javax.net.ssl.SSLSocketFactory";

	// 是否安全
	private boolean isSSL = false;

	// 主机地址
	private String host = "";

	// 用户名
	private String user;

	// 密码
	private String password;

	// 收取协议
	private String protocol = "pop3";

	// 端口号
	private int port = 110;

	/**
	 * Filled from the opened folder by fetchMessages on each receive; they stay 0 until then.
	 */
	private int totalCount = 0;
	private int unreadedCount = 0;
	private int newCount = 0;

	// 收件箱
	private String folderName = "INBOX";

	// 邮件下载到的物理路径
	private String savePath = "d:/temp";

	/**
	 * Set by connect and fetchMessages, and closed by receive; folder is fetched anew from store
	 * on every receive.
	 */
	private Store store;
	private Folder folder;

	/**
	 * No connection is made here; connect must succeed before receive.
	 */
	public ReciveMail(String host, String user, String password) {
		this.host = host;
		this.user = user;
		this.password = password;
	}

	/**
	 * 设置收取协议
	 */
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	/**
	 * 设置端口号（默认110）
	 * @param port
	 */
	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * 设置附件要下载的到物理路径
	 */
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/**
	 * 设置是否进行SSL安全加密传输
	 */
	public void setIsSSL(boolean isSSL) {
		this.isSSL = isSSL;
	}

	/**
	 * 获取邮件总数
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * 获取未读邮件总数
	 */
	public int getUnreadedCount() {
		return unreadedCount;
	}

	/**
	 * 获取新邮件数
	 */
	public int getNewCount() {
		return newCount;
	}

	/**
	 * Returns true once the store is connected; on a JavaMail error it prints the trace and
	 * returns false, and store may then be unset or unconnected.
	 */
	public boolean connect() {

		// A copy of the JVM-wide system properties, so SSL settings written here stay with this
		// connection only.
		Properties props = (Properties) System.getProperties().clone();
		try {
			if (isSSL) {
				// SSL settings go only into the copied properties; the host rewrite below stays in
				// the field, so the UID record file name uses the rewritten host as well.
				configureSsl(props);

				// 主机名中的pop3替换为pop
				host = host.replace("pop3", "pop");
			}

			// Each connection gets its own session built from the properties above.
			Session session = Session.getInstance(props, null);
			// On the default 110 no port is passed, so it comes from the session properties (995
			// or 993 after configureSsl); any other port is passed explicitly in a URLName
			// together with host and credentials.
			if (port == 110) {
				store = session.getStore(protocol);

				// 链接到邮件服务器
				store.connect(host, user, password);
			} else {
				// 链接到邮件服务器
				store = session.getStore(new URLName(protocol, host, port, null, user, password));
				store.connect();
			}
			return true;
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 收取邮件，完成后关闭文件夹
	 * 
	 * @param folderName
	 * @param onlyNew
	 * @return ArrayList<Messages>
	 */
	public ArrayList<Messages> receive(String folderName, boolean onlyNew) {
		// Stays null if fetching throws, so callers get null rather than an empty list on failure.
		ArrayList<Messages> messageList = null;
		try {
			messageList = fetchMessages(folderName, onlyNew);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The nested try still closes the store when closing the folder throws, for
				// example when folder is still null because fetching failed early.
				try {
					folder.close(true);
				} finally {
					store.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return messageList;
	}

	/**
	 * 从收件箱收取邮件
	 * 
	 * @param onlyNew
	 * @return ArrayList<Messages>
	 */
	public ArrayList<Messages> receive(boolean onlyNew) {
		return receive(folderName, onlyNew);
	}

	/**
	 * 从收件箱收取全部邮件
	 * 
	 * @return ArrayList<Messages>
	 */
	public ArrayList<Messages> receive() {
		return receive(folderName, false);
	}

	/**
	 * 获取邮件信息
	 * 
	 * @param folderName
	 * @param onlyNew
	 * @return ArrayList<Messages>
	 * @throws Exception
	 */
	private ArrayList<Messages> fetchMessages(String folderName, boolean onlyNew)
		throws Exception {

		// Reassigns the shared folder field so receive can close it afterwards.
		folder = store.getFolder(folderName);

		// 以只读方式打开收件箱
		folder.open(Folder.READ_ONLY);

		// The counts describe the whole folder as opened, before any onlyNew filtering.
		totalCount = folder.getMessageCount();
		unreadedCount = folder.getUnreadMessageCount();
		newCount = folder.getNewMessageCount();

		ArrayList<Messages> messageList = new ArrayList<Messages>();
		// UIDs are recorded only after every message was read, so a failed run loses none
		ArrayList<String> readUids = new ArrayList<String>();

		// POP3 UIDs are server strings and IMAP UIDs are longs turned into text; both are checked
		// against the same record file. Any other folder type ends in an exception.
		if (folder instanceof POP3Folder) {
			POP3Folder f = (POP3Folder) folder;

			// 获取邮件信息
			Message msg[] = f.getMessages();
			for (int i = 0; i < msg.length; i++) {

				MimeMessage mmsg = (MimeMessage) msg[i];

				String uid = f.getUID(mmsg);

				// With onlyNew false every message is read and the record file is neither
				// consulted nor updated.
				if (!onlyNew) {
					Messages messages = new Messages();

					messages.setFrom(getFromAddress(msg[i]));
					messages.setTO(getAddress(mmsg, "to"));
					messages.setCC(getAddress(mmsg, "cc"));
					messages.setBCC(getAddress(mmsg, "bcc"));
					messages.setSendDate(msg[i].getSentDate());
					messages.setType(msg[i].getContentType());
					messages.setSize(msg[i].getSize());
					// A missing subject becomes an empty string; otherwise encoded words are
					// decoded.
					messages.setSubject(msg[i].getSubject() == null ? "" : MimeUtility.decodeText(msg[i].getSubject()));
					messages.setContent(getContentText(msg[i]));
					messages.setIsAttach(hasAttachment(msg[i]));

					// Attachments are written while reading, so a message read again on a later
					// run has its attachments saved again under new names.
					if (messages.getIsAttach()) {
						saveAttachments(messages, msg[i]);
					}
					messageList.add(messages);
				} else {
					// The UID is recorded only after the message has been read, so a message whose
					// reading throws is tried again on a later onlyNew run.
					if (!isUidRecorded(uid)) {
						Messages messages = new Messages();

						messages.setFrom(getFromAddress(msg[i]));
						messages.setTO(getAddress(mmsg, "to"));
						messages.setCC(getAddress(mmsg, "cc"));
						messages.setBCC(getAddress(mmsg, "bcc"));
						messages.setSendDate(msg[i].getSentDate());
						messages.setType(msg[i].getContentType());
						messages.setSize(msg[i].getSize());
						messages.setSubject(msg[i].getSubject() == null ? "" : MimeUtility.decodeText(msg[i].getSubject()));
						messages.setContent(getContentText(msg[i]));
						messages.setIsAttach(hasAttachment(msg[i]));

						if (messages.getIsAttach()) {
							saveAttachments(messages, msg[i]);
						}
						messageList.add(messages);
						readUids.add(uid);
					}
				}

			}
		} else if (folder instanceof IMAPFolder) {
			IMAPFolder f = (IMAPFolder) folder;

			// 获取邮件信息
			Message msg[] = f.getMessages();
			for (int i = 0; i < msg.length; i++) {

				MimeMessage mmsg = (MimeMessage) msg[i];

				String uid = Long.toString(f.getUID(mmsg));

				if (!onlyNew) {
					Messages messages = new Messages();

					messages.setFrom(getFromAddress(msg[i]));
					messages.setTO(getAddress(mmsg, "to"));
					messages.setCC(getAddress(mmsg, "cc"));
					messages.setBCC(getAddress(mmsg, "bcc"));
					messages.setSendDate(msg[i].getSentDate());
					messages.setType(msg[i].getContentType());
					messages.setSize(msg[i].getSize());
					messages.setSubject(msg[i].getSubject() == null ? "" : MimeUtility.decodeText(msg[i].getSubject()));
					messages.setContent(getContentText(msg[i]));
					messages.setIsAttach(hasAttachment(msg[i]));

					if (messages.getIsAttach()) {
						saveAttachments(messages, msg[i]);
					}
					messageList.add(messages);
				} else {
					// Same filter and late recording as in the POP3 branch.
					if (!isUidRecorded(uid)) {
						Messages messages = new Messages();

						messages.setFrom(getFromAddress(msg[i]));
						messages.setTO(getAddress(mmsg, "to"));
						messages.setCC(getAddress(mmsg, "cc"));
						messages.setBCC(getAddress(mmsg, "bcc"));
						messages.setSendDate(msg[i].getSentDate());
						messages.setType(msg[i].getContentType());
						messages.setSize(msg[i].getSize());
						messages.setSubject(msg[i].getSubject() == null ? "" : MimeUtility.decodeText(msg[i].getSubject()));
						messages.setContent(getContentText(msg[i]));
						messages.setIsAttach(hasAttachment(msg[i]));

						if (messages.getIsAttach()) {
							saveAttachments(messages, msg[i]);
						}
						messageList.add(messages);
						readUids.add(uid);
					}
				}

			}
		} else {
			throw new Exception("no have this folder:" + folder);
		}
		// checkAndRecordUid rereads the file for each UID, so a UID listed twice in this run is
		// written once.
		for (String u : readUids) checkAndRecordUid(u);
		return messageList;
	}

	/**
	 * 获取发送人信息
	 * 
	 * @param msg
	 * @return String
	 * @throws Exception
	 */
	private String getFromAddress(Message msg)
		throws Exception {

		// A message without a From header yields an empty string.
		if (msg.getFrom() == null || msg.getFrom().length == 0) {
			return "";
		}
		String from = ((InternetAddress) msg.getFrom()[0]).getPersonal();
		String addr = "<" + ((InternetAddress) msg.getFrom()[0]).getAddress() + ">";
		if (from == null) {
			int at = addr.indexOf("@");
			from = addr.substring(1, at == -1 ? addr.length() - 1 : at);
		}

		from += addr;

		return from;
	}

	/**
	 * 获取邮件内容裸文本
	 * 
	 * @param part
	 * @return String
	 * @throws Exception
	 */
	private String getContentText(Part part)
		throws Exception {

		// Plain and HTML bodies are returned as they are; a multipart yields the text of its first
		// part only, recursing through nested multiparts and attached messages; any other type
		// yields an empty string.
		if (part.isMimeType("text/plain")) {
			return (String) part.getContent();
		}

		if (part.isMimeType("text/html")) {
			return (String) part.getContent();
		}

		if (part.isMimeType("multipart/*")) {
			return getContentText(((Multipart) part.getContent()).getBodyPart(0));
		}

		if (part.isMimeType("message/rfc822")) {
			return getContentText((Part) part.getContent());
		}

		return "";
	}

	/**
	 * 获得邮件收件/抄送/密送等收件人的地址和姓名
	 * 
	 * @param mmsg
	 * @param type
	 * @return String
	 * @throws Exception
	 */
	public String getAddress(MimeMessage mmsg, String type)
		throws Exception {

		String add = "";
		InternetAddress[] address = null;

		if (type.equalsIgnoreCase("to")) {
			address = (InternetAddress[]) mmsg.getRecipients(Message.RecipientType.TO);
		} else if (type.equalsIgnoreCase("cc")) {
			address = (InternetAddress[]) mmsg.getRecipients(Message.RecipientType.CC);
		} else if (type.equalsIgnoreCase("bcc")) {
			address = (InternetAddress[]) mmsg.getRecipients(Message.RecipientType.BCC);
		} else {
			throw new Exception("Receiver type error: " + type + "!");
		}

		if (address != null) {

			for (int i = 0; i < address.length; i++) {

				String temp = address[i].getPersonal();
				String temp1 = temp == null ? "" : MimeUtility.decodeText(temp);

				String temp2 = address[i].getAddress();
				String temp3 = temp2 == null ? "" : MimeUtility.decodeText(temp2);

				temp = temp1 + "<" + temp3 + ">";

				// The == test compares identity: it holds only while add is still the initial
				// literal, since each appended value is a new non-empty string.
				add += add == "" ? temp : (";" + temp);

			}
		}
		return add;
	}

	/**
	 * 判断邮件是否已读
	 * 
	 * @param msg
	 * @return boolean
	 * @throws Exception
	 */
	private boolean isSeen(MimeMessage msg)
		throws Exception {

		boolean isRead = false;

		// Reports true as soon as the SEEN system flag is found among the message's flags.
		Flags flags = msg.getFlags();
		Flags.Flag[] flag = flags.getSystemFlags();
		for (int i = 0; i < flag.length; i++) {
			if (flag[i] == Flags.Flag.SEEN) {
				isRead = true;
				break;
			}
		}
		return isRead;
	}

	/**
	 * Checks whether the UID is already in the record file, without recording it.
	 */
	private boolean isUidRecorded(String uid)
		throws Exception {
		// Creates savePath if needed; because the file name is built from host and user, changing
		// either starts a separate record.
		new File(savePath).mkdirs();
		String content = Files.readFile(savePath + "/" + host + "_" + user + ".txt");
		return Grapes.contains(content, uid);
	}

	/**
	 * 检查是否收取过邮件
	 * 
	 * @param uid
	 * @return boolean
	 * @throws Exception
	 */
	private boolean checkAndRecordUid(String uid)
		throws Exception {

		new File(savePath).mkdirs();
		String content = Files.readFile(savePath + "/" + host + "_" + user + ".txt");
		// Presence is judged by Grapes.contains on the whole file content.
		if (Grapes.contains(content, uid)) {
			return true;
		}
		// Each recorded UID is written prefixed with '|'.
		Files.writeFile(savePath + "/" + host + "_" + user + ".txt", "|" + uid, "", true);
		return false;
	}

	/**
	 * 判断邮件是否包含附件
	 * 
	 * @param part
	 * @return boolean
	 * @throws Exception
	 */
	private boolean hasAttachment(Part part)
		throws Exception {

		boolean attachFlag = false;
		// Only direct children of a multipart are checked: a part counts when its disposition is
		// attachment or inline, or otherwise when its content type contains 'application' or
		// 'name' in any case; an attached message is searched recursively.
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				BodyPart mpart = mp.getBodyPart(i);
				String disposition = mpart.getDisposition();
				if ((disposition != null)
					&& ((disposition.equals(Part.ATTACHMENT)) || (disposition.equals(Part.INLINE)))) {
					attachFlag = true;
				} else {

					String contype = mpart.getContentType();
					if (contype.toLowerCase().indexOf("application") != -1) {
						attachFlag = true;
					}

					if (contype.toLowerCase().indexOf("name") != -1) {
						attachFlag = true;
					}
				}
			}
		} else if (part.isMimeType("message/rfc822")) {
			attachFlag = hasAttachment((Part) part.getContent());
		}
		return attachFlag;
	}

	/**
	 * 保存附件
	 * 
	 * @param part
	 * @return void
	 * @throws Exception
	 */
	private void saveAttachments(Messages messages, Part part)
		throws Exception {

		if (part.isMimeType("multipart/*")) {

			Multipart mp = (Multipart) part.getContent();

			for (int i = 0; i < mp.getCount(); i++) {
				BodyPart mpart = mp.getBodyPart(i);
				String disposition = mpart.getDisposition();

				// Both branches pass every direct child to saveAttachment whatever its
				// disposition; saveAttachment itself skips parts without a file name.
				if ((disposition != null)
					&& ((disposition.equals(Part.ATTACHMENT)) || (disposition.equals(Part.INLINE)))) {
					saveAttachment(messages, mpart);
					part.getSize();
				} else {
					saveAttachment(messages, mpart);
				}
			}
		} else if (part.isMimeType("message/rfc822")) {
			saveAttachments(messages, (Part) part.getContent());
		}

	}

	/**
	 * 保存附件
	 * 
	 * @param part
	 * @return void
	 * @throws Exception
	 */
	private void saveAttachment(Messages messages, BodyPart part)
		throws Exception {

		// 获取附件名称,例如xxx.doc
		String fileName = part.getFileName();
		// Parts without a file name are ignored, so body text parts are not written to disk.
		if (fileName != null) {

			// 附件物理路径
			File f = new File(savePath);
			f.mkdirs();

			//重编码
			fileName = MimeUtility.decodeText(fileName);

			//扩展名
			int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
			// The extension is kept only if the last dot comes after the last path separator:
			// 'docs/report.v2.pdf' gives '.pdf', while 'v1.0/readme' gives an empty extension.
			int dot = fileName.lastIndexOf(".");
			String ext = dot > sep ? fileName.substring(dot) : "";

			//文件物理路径
			String attachPath = savePath + "/" + UUID.randomUUID() + ext;

			// 把每封邮件中附件的下载文件路径保存起来 map(文件名和生成的物理路径)
			messages.attachMap.put(fileName, attachPath);

			//生成文件
			f = new File(attachPath);
			// Saved under a random UUID plus the original extension, so equal names never
			// overwrite files on disk. Bytes are copied one at a time through buffered streams,
			// and both streams are closed even if copying fails.
			BufferedInputStream in = new BufferedInputStream(part.getInputStream());
			try {
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
				try {
					int c;
					while ((c = in.read()) != -1) {
						out.write(c);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		}
	}

	/**
	 * 支持SSL加密收取邮件
	 * 
	 * @param props
	 */
	private void configureSsl(Properties props) {
		// Only 'pop3' in any case gets POP3 settings; every other protocol gets the IMAP settings.
		// Fallback is disabled so a failed SSL socket is not replaced by a plain one.
		if (protocol.equalsIgnoreCase("pop3")) {
			// SSL
			props.setProperty("mail.pop3.socketFactory.class", sslSocketFactoryClass);
			props.setProperty("mail.pop3.socketFactory.fallback", "false");
			props.setProperty("mail.pop3.port", "995");
			props.setProperty("mail.pop3.socketFactory.port", "995");
		} else {
			// SSL
			props.setProperty("mail.imap.socketFactory.class", sslSocketFactoryClass);
			props.setProperty("mail.imap.socketFactory.fallback", "false");
			props.setProperty("mail.imap.port", "993");
			props.setProperty("mail.imap.socketFactory.port", "993");
		}
	}

}
