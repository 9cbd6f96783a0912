/*
 * Gathers mail settings and passes sending to MXMail or SMTPMail and receiving to ReciveMail. The
 * constructors take content type, charset and host, and a null keeps the default. setSMTP and
 * setPOP store server details that sender and recive read later. The sender overloads all end in
 * the eight-argument String version, which uses the MX path when no flag is given. The user and
 * password fields are shared, so calling setPOP after setSMTP replaces the SMTP credentials too,
 * and the other way round.
 */
package grapes.mail;

import grapes.Dates;
import grapes.Grapes;
import grapes.mail.pop3.Messages;
import grapes.mail.pop3.ReciveMail;
import grapes.mail.smtp.MXMail;
import grapes.mail.smtp.SMTPMail;

import java.util.ArrayList;
import java.util.List;

/**
 * Mail 类
 *
 */

public class Mail {

	private String contentType = "text";
	private String charset = Grapes.CHARSET;
	private String host = "192.168.1.1";
	private String smtpHost = "";
	private String user = "";
	private String password = "";
	private String popHost = "";
	/**
	 * Nothing in this class changes it, so recive always passes pop3.
	 */
	private String protocol = "pop3";
	private int smtpPort = 25;
	private int popPort = 110;
	private boolean isSSL = false;

	public Mail(String contentType,String charset,String host){
		if(contentType != null) this.contentType = contentType;
		if(charset != null) this.charset = charset;
		if(host != null) this.host = host;
	}

	public Mail(String contentType,String charset){
		this(contentType,charset,null);
	}

	public Mail(String contentType){
		this(contentType,null,null);
	}

	public Mail(){
		this(null,null,null);
	}

	public void setSMTP(String smtpHost,int smtpPort, String user, String password){
		this.smtpHost = smtpHost;
		this.smtpPort = smtpPort;
		this.user = user;
		this.password = password;
	}

	/**
	 * Leaves smtpPort at its current value, which is 25 unless set earlier.
	 */
	public void setSMTP(String smtpHost, String user, String password){
		this.smtpHost = smtpHost;
		this.user = user;
		this.password = password;
	}

	public boolean sender(String to,String cc,String bcc,String subject,String content,String attachments,String sendTime,boolean  mx){
		boolean result;
		try{
			// The MX path uses the content type, charset and host from the constructor, and the
			// SMTP path uses the setSMTP values. Any exception ends as false with a printed stack
			// trace.
			if(mx){
				MXMail mxSend = new MXMail(this.contentType,this.charset,this.host);
				result = mxSend.sender(to, cc, bcc, subject, content, attachments, sendTime);
			}else{
				SMTPMail smtpSend = new SMTPMail(this.smtpHost, this.smtpPort, this.user, this.password, this.contentType,this.charset);
				result = smtpSend.sender(to, cc, bcc, subject, content, attachments, sendTime);
			}
		} catch (Exception e){
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	public boolean sender(String to,String cc,String bcc,String subject,String content,String attachments,String sendTime){
		return sender(to, cc, bcc, subject, content, attachments, sendTime, true);
	}

	public boolean sender(String to,String cc,String bcc,String subject,String content,String attachments){
		return sender(to, cc, bcc, subject, content, attachments, null,true);
	}

	public boolean sender(String to,String cc,String bcc,String content,String attachments){
		return sender(to, cc, bcc, null, content, attachments, null,true);
	}

	public boolean sender(String to,String cc,String bcc,String content,String attachments,boolean mx){
		return sender(to, cc, bcc, null, content, attachments, null,mx);
	}

	public boolean sender(String to,String cc,String bcc,String subject,String content,String attachments,long sendTime,boolean mx){
		String newSendTime = null;
		// A zero or negative time means no scheduled time and is passed on as null; a positive one
		// is turned into a string by Dates.parseString.
		if(sendTime > 0){
			newSendTime = Dates.parseString(sendTime);
		}
		return sender(to, cc, bcc, subject, content, attachments, newSendTime,mx);
	}

	public boolean sender(String to,String cc,String bcc,String subject,String content,String attachments,long sendTime){
		return sender(to, cc, bcc, subject, content, attachments, sendTime,true);
	}

	public void setPOP(String popHost, int popPort, String user, String password,boolean isSSL){
		this.popHost = popHost;
		this.popPort = popPort;
		this.user = user;
		this.password = password;
		this.isSSL = isSSL;
	}

	public void setPOP(String popHost, int popPort, String user, String password){
		this.popHost = popHost;
		this.popPort = popPort;
		this.user = user;
		this.password = password;
	}

	/**
	 * Overloads without a port or SSL flag keep the current values, which default to 110 and
	 * false.
	 */
	public void setPOP(String popHost, String user, String password,boolean isSSL){
		this.popHost = popHost;
		this.user = user;
		this.password = password;
		this.isSSL = isSSL;
	}

	public void setPOP(String popHost, String user, String password){
		this.popHost = popHost;
		this.user = user;
		this.password = password;
	}

	/**
	 * savePath goes to ReciveMail's setter, while handler and delete are passed straight to its
	 * receive call.
	 */
	public List<Messages> recive(String handler,String savePath,boolean delete){
		List<Messages> list;
		ReciveMail rm = new ReciveMail(this.popHost,this.user,this.password);
		rm.setPort(this.popPort);
		rm.setProtocol(this.protocol);
		rm.setIsSSL(this.isSSL);
		rm.setSavePath(savePath);
		list = new ArrayList<Messages>();
		// When connect fails, the empty list made just above is returned.
		if(rm.connect()){
			list = rm.receive(handler, delete);
		}
		return list;
	}
}
