/*
 * Holds one note row tied to a user by userId, with subject, content and a Long time, on top of
 * the id inherited from Entity. Plain getters and setters carry every field and no defaults are
 * filled in, so each one stays null until a caller sets it.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 便签
 */
public class Note extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 用户ID
	protected String userId;
	
	// 主题
	protected String subject;
	
	// 内容
	protected String content;
	
	// 时间
	protected Long time;
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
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
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",userId=" + userId + ",subject=" + subject + ",content=" + content + ",time=" + time + "]";
	}
}
