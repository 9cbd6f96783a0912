/*
 * Plain holder for one received mail: sender, recipient lists, subject, body text, content type,
 * size, sent date, read and attachment flags, plus a map from attachment file names to the paths
 * where each was saved. Values are only stored and returned; nothing is checked, and the only
 * derived value is the formatted send date.
 */
package grapes.mail.pop3;

import grapes.Dates;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 邮件实例
 */
public class Messages {

	private String from;
	private String to;
	private String cc;
	private String bcc;
	private String subject;
	private String content;
	private String type;
	private int size;

	private Date sendDate;
	private boolean isRead;
	private boolean isAttach;
	/**
	 * Package-visible so the receiver can add entries directly; keys are decoded attachment file
	 * names and values the saved file paths, so a second attachment with the same name replaces
	 * the first entry.
	 */
	Map<String, String> attachMap = new HashMap<String, String>();

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTO() {
		return to;
	}

	public void setTO(String to) {
		this.to = to;
	}

	public String getCC() {
		return cc;
	}

	public void setCC(String cc) {
		this.cc = cc;
	}

	public String getBCC() {
		return bcc;
	}

	public void setBCC(String bcc) {
		this.bcc = bcc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean getIsAttach() {
		return isAttach;
	}

	public void setIsAttach(boolean isAttach) {
		this.isAttach = isAttach;
	}

	/**
	 * Formatting, including what happens for a null date, is left to Dates.parseString.
	 */
	public String getFormatSendDate() {
		return Dates.parseString(sendDate);
	}

	public Date getSendDate() {
		return sendDate;
	}

	public void setSendDate(Date sendDate) {
		this.sendDate = sendDate;
	}

	public Map<String, String> getAttachMap() {
		return attachMap;
	}

	public void setAttachMap(Map<String, String> attachMap) {
		this.attachMap = attachMap;
	}

}
