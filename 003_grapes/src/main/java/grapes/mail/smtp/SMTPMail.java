/*
 * Sends one message to all recipients through a single configured SMTP server, logging in with the
 * stored user and password. The constructors fix host, port, credentials, body type and charset,
 * and the add methods queue attachment parts. sender builds a MIME message from a body part plus
 * every queued attachment, then connects and sends. Failures are printed and reported as a false
 * return, not thrown.
 */
package grapes.mail.smtp;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.URLDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * 
 * 使用此类发送邮件不必一定需要dns服务器设置为mx服务器
 * 
 */

public class SMTPMail {

	/**
	 * Used only when the host is smtp.gmail.com, to open SSL sockets on the configured port.
	 */
	private String socketFactoryClass = "javax.net.ssl.SSLSocketFactory";

	private String host;

	/**
	 * Kept at 25 when the constructor receives zero or a negative port, as the shorter
	 * constructors do by passing 0.
	 */
	private int port = 25;

	private String user;

	private String password;

	/**
	 * Selects a text, html or url body in sender, case-insensitively; other values leave only
	 * attachments.
	 */
	private String type = "text";

	private String charset = Grapes.CHARSET;

	/**
	 * Never cleared, so queued attachments go out with every later send from this instance.
	 */
	private List<BodyPart> attachments = new ArrayList<>();

	/**
	 * A null type or charset keeps the default; host, user and password are taken as given.
	 */
	public SMTPMail(String aHost, int aPort, String aUser, String aPassword,
			String aType, String aCharset) {
		host = aHost;
		user = aUser;
		password = aPassword;
		if (aPort > 0) {
			port = aPort;
		}
		if (aType != null) {
			type = aType;
		}
		if (aCharset != null) {
			charset = aCharset;
		}

	}

	public SMTPMail(String aHost, int aPort, String aUser, String aPassword,
			String aType) {
		this(aHost, aPort, aUser, aPassword, aType, null);
	}

	public SMTPMail(String aHost, String aUser, String aPassword, String aType) {
		this(aHost, 0, aUser, aPassword, aType, null);
	}

	public SMTPMail(String aHost, String aUser, String aPassword) {
		this(aHost, 0, aUser, aPassword, null, null);
	}

	/**
	 * Returns true only after sendMessage completes. A MessagingException during connect or send,
	 * an unknown sendType or a bad address all end in false.
	 */
	public boolean sender(String from, String fromName, String to,
			boolean personal, String sendType, String subject, String content,
			String sendDate) {
		String mimeCharset = MimeUtility.mimeCharset(charset);

		// An empty sendType defaults to to.
		String receiverType = Grapes.isEmpty(sendType) ? "to" : sendType;
		try {
			Properties props = new Properties(System.getProperties());
			props.put("mail.transport.protocol", "smtp");
			if (host != null) {
				props.put("mail.smtp.host", host);
			} else {
				// Without a host, mail.smtp.host falls back to this machine's host name.
				props.put("mail.smtp.host", InetAddress.getLocalHost()
						.getHostName());
			}
			props.put("mail.smtp.port", String.valueOf(port));
			// Authentication is always requested, matching the credentialed connect below.
			props.put("mail.smtp.auth", "true");
			// For smtp.gmail.com the session uses SSL sockets on the same port, and with fallback
			// off it never retries over a plain socket.
			if ("smtp.gmail.com".equalsIgnoreCase(host)) {
				props.put("mail.smtp.socketFactory.class", socketFactoryClass);
				props.put("mail.smtp.socketFactory.fallback", "false");
				props.put("mail.smtp.socketFactory.port", String.valueOf(port));
			}
			Session session = Session.getInstance(props, null);

			// 实例化Message
			// 构造一个MimeMessage对象用于
			MimeMessage msg = new MimeMessage(session);

			// 表明收件人不止一个
			String[] receiver = to.split(";");

			// 准备收件人地址
			Address[] receiverTo = new Address[receiver.length];
			for (int i = 0; i < receiver.length; i++) {
				String re = receiver[i];
				String realname = "";
				String mail = "";
				// 假如包含真实名字 <realName@provder.com>
				if (re.matches("^.*<.*>$")) {
					int begin = re.indexOf("<");
					mail = re.substring(begin + 1, re.length() - 1);
					realname = personal ? re.substring(0, begin) : "";
					// 准备收件人地址
					receiverTo[i] = new InternetAddress(mail, realname,
							mimeCharset);
				} else {
					// 假如是email地址 realName@provder.com
					receiverTo[i] = new InternetAddress(re, realname,
							mimeCharset);
				}
			}

			// 收件人
			if (receiverType.equalsIgnoreCase("to")) {
				// All recipients share one field, chosen by sendType; an unknown type throws and
				// the message is never sent.
				msg.setRecipients(Message.RecipientType.TO, receiverTo);
			} else if (receiverType.equalsIgnoreCase("cc")) {
				msg.setRecipients(Message.RecipientType.CC, receiverTo);
			} else if (receiverType.equalsIgnoreCase("bcc")) {
				msg.setRecipients(Message.RecipientType.BCC, receiverTo);
			} else {
				throw new Exception("receiver type error: " + receiverType
						+ "!");
			}

			// 准备邮件发送者内容
			String address = "";
			// A from value in "Name <address>" form supplies the display name only when fromName
			// is empty.
			if (from.matches("^.*<.*>$")) {
				int beginIndex = from.indexOf("<");
				if (Grapes.isEmpty(fromName)) {
					fromName = from.substring(0, beginIndex);
				}
				address = from.substring(beginIndex + 1, from.length() - 1);
			} else {
				address = from;
			}

			// 发件人
			InternetAddress sender = new InternetAddress(address, fromName,
					mimeCharset);
			msg.setFrom(sender);

			// 邮件主题
			msg.setSubject(subject);

			// 邮件优先级
			msg.setHeader("Importance", "High");

			// 发送时间
			if (Grapes.isNotEmpty(sendDate)) {
				// Dates.parseDate turns the given text into the sent date; without one the current
				// time is used.
				msg.setSentDate(Dates.parseDate(sendDate));
			} else {
				msg.setSentDate(new Date());
			}

			// 储存邮件数据
			Multipart mp = new MimeMultipart();
			if (type.equalsIgnoreCase("text")) {
				mp.addBodyPart(textPart(content));
			} else if (type.equalsIgnoreCase("html")) {
				mp.addBodyPart(htmlPart(content));
			} else if (type.equalsIgnoreCase("url")) {
				mp.addBodyPart(urlPart(content));
			}

			// 夹杂附件
			for (int i = 0; i < attachments.size(); i++) {
				// Attachments follow the body part in the order they were added.
				mp.addBodyPart(attachments.get(i));
			}
			msg.setContent(mp);
			// Refreshes the MIME headers to match the content before sending.
			msg.saveChanges();
			Transport transport = null;
			try {
				// 得到邮箱会话对象
				transport = session.getTransport("smtp");
				// 用户名、密码
				transport.connect(host, port, user, password);
				// Connects with the stored host, port, user and password, then delivers to every
				// recipient of the message in one sendMessage call.
				transport.sendMessage(msg, msg.getAllRecipients());
			} catch (MessagingException e) {
				e.printStackTrace();
				// The finally block still closes the transport before this false is returned.
				return false;
			} finally {
				transport.close();
			}
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Keeps recipients' display names.
	 */
	public boolean sender(String from, String realName, String to,
			String sendType, String subject, String content, String sendDate) {
		return this.sender(from, realName, to, true, sendType, subject,
				content, sendDate);
	}

	/**
	 * Sends with the current time as sent date and display names kept.
	 */
	public boolean sender(String from, String realName, String to,
			String sendType, String subject, String content) {
		return this.sender(from, realName, to, true, sendType, subject,
				content, null);
	}

	private BodyPart textPart(String text) {
		BodyPart part = new MimeBodyPart();
		try {
			// The charset field is written into the content type so the client decodes the text
			// correctly.
			part.setContent(text, "text/plain;charset=" + charset);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return part;
	}

	private BodyPart htmlPart(String html) {
		BodyPart part = new MimeBodyPart();
		try {
			part.setContent(html, "text/html;charset=" + charset);
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return part;
	}

	private BodyPart urlPart(String url) {
		BodyPart part = new MimeBodyPart();
		try {
			// The resource at the URL becomes the body and is read when the message is written
			// out.
			part.setDataHandler(new DataHandler(new URLDataSource(
					new URL(url))));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		return part;
	}

	public void addAttachment(String serverfile, String attachmentsRealName) {
		// Falls back to a name from the file path, then encodes it with the configured charset for
		// the header. The part is queued even if a step failed.
		String attachName = Grapes.isEmpty(attachmentsRealName) ? Files
				.getFileName(serverfile) : attachmentsRealName;
		BodyPart part = new MimeBodyPart();
		try {
			FileDataSource fileDs = new FileDataSource(serverfile);
			DataHandler handler = new DataHandler(fileDs);
			part.setDataHandler(handler);
			String name = MimeUtility
					.encodeWord(attachName, charset, null);
			part.setFileName(name);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		attachments.add(part);
	}

	public void addAttachmentFromURL(String URL, String Name) {

		String attachmentsName = Grapes.isEmpty(Name) ? Files.getFileName(URL) : Name;

		BodyPart part = new MimeBodyPart();

		try {
			URLDataSource fileDs = new URLDataSource(new URL(URL));
			DataHandler handler = new DataHandler(fileDs);

			part.setDataHandler(handler);
			String name = MimeUtility
					.encodeWord(attachmentsName, charset, null);
			part.setFileName(name);
			// Queued only when the URL parses and the part is fully set up.
			attachments.add(part);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}

	public void addAttachmentFrombyte(byte[] fileData, String fileName) {

		BodyPart part = new MimeBodyPart();
		try {
			// Raw bytes are wrapped in ByteDataSource, which gives the part the octet-stream
			// content type.
			ByteDataSource fileDs = new ByteDataSource(fileData, fileName);
			DataHandler handler = new DataHandler(fileDs);

			part.setDataHandler(handler);
			String name = MimeUtility.encodeWord(fileName, charset, null);
			part.setFileName(name);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}

		attachments.add(part);
	}

}
