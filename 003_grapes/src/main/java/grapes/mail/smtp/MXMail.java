/*
 * Delivers mail without a relay: for every recipient it asks a DNS server for that recipient's MX
 * hosts, then sends a separate single-recipient message straight to the first host. A caller sets
 * body type and charset at construction, may queue attachments through the add methods, then calls
 * sender. The queued parts go into every message this instance builds afterwards. Per-recipient
 * delivery failures are recorded in the errors list rather than thrown, and sender reports success
 * only when a call adds no new entries.
 */
package grapes.mail.smtp;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.pack.mx.LookupMX;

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
 * 通过查询收件人域名的MX记录直接发送邮件
 */
public class MXMail {

	/**
	 * Chooses the body builder in sender: text, html or url, compared case-insensitively; any
	 * other value yields a message with attachments only.
	 */
	private String type = "text";

	private String charset = Grapes.CHARSET;

	/**
	 * DNS server queried by LookupMX for each recipient.
	 */
	private String dnsServer = "192.168.1.1";

	/**
	 * Never cleared, so every attachment added stays in each later message from this instance.
	 */
	private List<BodyPart> attachments = new ArrayList<>();

	/**
	 * Pairs of recipient entry and error message, kept across calls; callers read it through
	 * getError.
	 */
	private List<String[]> errors = new ArrayList<>();

	/**
	 * A null argument keeps the matching field default.
	 */
	public MXMail(String aMailType, String aCharset, String aDnsServer) {
		if (aMailType != null) {
			type = aMailType;
		}
		if (aCharset != null) {
			charset = aCharset;
		}
		if (aDnsServer != null) {
			dnsServer = aDnsServer;
		}
	}

	public MXMail(String aMailType, String aCharset) {
		this(aMailType, aCharset, null);
	}

	public MXMail(String aMailType) {
		this(aMailType, null, null);
	}

	public MXMail() {
		this(null, null, null);
	}

	public List<String[]> getError() {
		return errors;
	}

	/**
	 * Returns false if any recipient failed during this call, or if an exception escaped the loop.
	 * An unknown sendType is one such exception, and it also leaves the remaining recipients
	 * unsent.
	 */
	public boolean sender(String from, String fromName, String to,
			boolean personal, String sendType, String subject, String content,
			String sendDate) {
		String mimeCharset = MimeUtility.mimeCharset(charset);

		String receiverType = Grapes.isEmpty(sendType) ? "to" : sendType;
		// Snapshot of the error count, so the result reflects only this call's failures.
		int errorCount = errors.size();
		try {

			// 准备邮件发送者内容
			String address = "";
			if (from.matches("^.*<.*>$")) {
				int beginIndex = from.indexOf("<");
				if (Grapes.isEmpty(fromName)) {
					fromName = from.substring(0, beginIndex);
				}
				address = from.substring(beginIndex + 1, from.length() - 1);
			} else {
				address = from;
			}

			InternetAddress sender = new InternetAddress(address, fromName,
					mimeCharset);

			Transport transport = null;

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
					// With personal false the display name is dropped and only the bracketed
					// address is kept.
					realname = personal ? re.substring(0, begin) : "";
					// 准备收件人地址
					receiverTo[i] = new InternetAddress(mail, realname,
							mimeCharset);
				} else {
					// 假如是email地址 realName@provder.com
					receiverTo[i] = new InternetAddress(re, realname,
							mimeCharset);
				}

				// 邮箱主机
				String mailHost = null;
				List MXList = LookupMX.getMXList(dnsServer, re, true);

				if (MXList.size() > 0) {
					// Only the first MX host is tried; an empty list records an error for this
					// recipient and moves on.
					mailHost = (String) MXList.get(0);

					// System properties serve as defaults, so JVM-wide mail settings still apply
					// unless overridden here.
					Properties props = new Properties(System.getProperties());

					props.put("mail.transport.protocol", "smtp");

					if (mailHost != null) {
						props.put("mail.smtp.host", mailHost);
					} else {
						props.put("mail.smtp.host", InetAddress.getLocalHost()
								.getHostName());
					}

					Session session = Session.getInstance(props, null);

					// 实例化Message 构造一个MimeMessage对象用于
					MimeMessage msg = new MimeMessage(session);

					// 收件人
					if (receiverType.equalsIgnoreCase("to")) {
						// Each message carries just this one recipient, in the field named by
						// sendType.
						msg.setRecipients(Message.RecipientType.TO, new Address[] { receiverTo[i] });
					} else if (receiverType.equalsIgnoreCase("cc")) {
						msg.setRecipients(Message.RecipientType.CC, new Address[] { receiverTo[i] });
					} else if (receiverType.equalsIgnoreCase("bcc")) {
						msg.setRecipients(Message.RecipientType.BCC, new Address[] { receiverTo[i] });
					} else {
						throw new Exception("receiver type error: "
								+ receiverType + "!");
					}
					
					// 发件人

					msg.setFrom(sender);

					// 邮件主题
					msg.setSubject(subject);

					// 邮件优先级
					msg.setHeader("Importance", "High");

					// 发送时间
					if (Grapes.isNotEmpty(sendDate)) {
						msg.setSentDate(Dates.parseDate(sendDate));
					} else {
						msg.setSentDate(new Date());
					}

					// 储存邮件数据
					Multipart mparts = new MimeMultipart();

					if (type.equalsIgnoreCase("text")) {
						mparts.addBodyPart(textPart(content));
					} else if (type.equalsIgnoreCase("html")) {
						mparts.addBodyPart(htmlPart(content));
					} else if (type.equalsIgnoreCase("url")) {
						mparts.addBodyPart(urlPart(content));
					}

					// 夹杂附件
					for (int j = 0; j < attachments.size(); j++) {

						mparts.addBodyPart(attachments.get(j));
					}

					msg.setContent(mparts);

					// Updates the MIME headers from the content set above before sending.
					msg.saveChanges();

					try {

						// 得到邮箱会话对象

						transport = session.getTransport("smtp");

						// 登录邮件服务器

						transport.connect();

						// 发送邮件

						transport.sendMessage(msg, msg.getAllRecipients());

					} catch (MessagingException e) {
						// A send failure is logged against this recipient and the loop continues
						// with the next.
						errors.add(new String[] { re, e.getMessage() });
						e.printStackTrace();
					} finally {

						// 关闭服务器

						transport.close();
					}
				} else {
					errors.add(new String[] { re, "get the MX Address error" });
				}
			}

			// True only when no error was appended during this call.
			return getError().size() == errorCount ? true : false;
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
	 * Passes a null date, so the sent date is the current time.
	 */
	public boolean sender(String from, String realName, String to,
			String sendType, String subject, String content) {
		return this.sender(from, realName, to, true, sendType, subject,
				content, null);
	}

	/**
	 * On a MessagingException the part is returned without content.
	 */
	private BodyPart textPart(String text) {
		BodyPart part = new MimeBodyPart();

		try {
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

	/**
	 * The URL's resource is read by the DataHandler when the message is written, not here.
	 */
	private BodyPart urlPart(String url) {

		BodyPart part = new MimeBodyPart();

		try {
			part.setDataHandler(new DataHandler(new URLDataSource(
					new URL(url))));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}

		return part;
	}

	/**
	 * When no real name is given, the attachment name is taken from the file path by
	 * Files.getFileName. MimeUtility.encodeWord then encodes it in the configured charset so
	 * non-ASCII names survive the header. The part is queued even if a step above failed.
	 */
	public void addAttachment(String serverfile, String attachmentsRealName) {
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

	/**
	 * 将 url 指定网址的资源作为 邮件的附件
	 */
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
			// Unlike addAttachment, the part is queued only when every step above succeeded.
			attachments.add(part);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将 数据 作为文件加到邮件的附件
	 */
	public void addAttachmentFrombyte(byte[] fileData, String fileName) {

		// The part's content type is application/octet-stream, fixed by ByteDataSource.
		BodyPart part = new MimeBodyPart();

		try {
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
