/*
 * Mirrors the system-mail record for text messages: sending admin ID and name, a to string,
 * subject, content, status and time, with the same field layout and the same toString shape. The
 * to field packs several recipients separated by semicolons. Nothing is defaulted, so a fresh
 * record has null status until the caller sets it, for example to 1 once sent.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 系统短信
 */
public class SysSms extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 管理员ID
	protected String adminId;
	
	// 管理员名称
	protected String adminName;
	
	// 接收人(分号分隔)
	protected String to;
	
	// 主题
	protected String subject;
	
	// 内容
	protected String content;
	
	// 状态 1:已发送
	protected Integer status;
	
	// 时间
	protected Long time;
	
	public String getAdminId () {
		return adminId;
	}
	
	public void setAdminId (String adminId) {
		this.adminId = adminId;
	}
	
	public String getAdminName () {
		return adminName;
	}
	
	public void setAdminName (String adminName) {
		this.adminName = adminName;
	}
	
	public String getTo () {
		return to;
	}
	
	public void setTo (String to) {
		this.to = to;
	}
	
	public String getSubject () {
		return subject;
	}
	
	public void setSubject (String subject) {
		this.subject = subject;
	}
	
	public String getContent () {
		return content;
	}
	
	public void setContent (String content) {
		this.content = content;
	}
	
	public Integer getStatus () {
		return status;
	}
	
	public void setStatus (Integer status) {
		this.status = status;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",adminId=" + adminId + ",adminName=" + adminName + ",to=" + to + ",subject=" + subject + ",content=" + content + ",status=" + status + ",time=" + time + "]";
	}
}
