/*
 * Models one in-site message between two users, or from the system, with sender and receiver IDs
 * and names, subject, content, url, a link to a system message and a topic ID, plus read and
 * delete flags and two timestamps. The onSave hook fills isRead and isDelete with 0 when they are
 * null, and onUpdate reuses it, so a record passed through either hook carries 0 for both flags
 * unless they were set otherwise.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 站内信
 */
public class Ums extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 系统消息ID
	protected String sysId;
	
	// 主题ID
	protected String topId;
	
	// 发送人ID(system为系统)
	protected String fromId;
	
	// 发送人名称
	protected String fromName;
	
	// 接收人ID
	protected String toId;
	
	// 接收人名称
	protected String toName;
	
	// 主题
	protected String subject;
	
	// 内容
	protected String content;
	
	// 地址
	protected String url;
	
	// 是否已读 0:否 1:是
	protected Integer isRead;
	
	// 删除 0:否 1:接收人删除 2:发送人删除
	protected Integer isDelete;
	
	// 时间
	protected Long time;
	
	// 最后时间
	protected Long lastTime;
	
	public String getSysId () {
		return sysId;
	}
	
	public void setSysId (String sysId) {
		this.sysId = sysId;
	}
	
	public String getTopId () {
		return topId;
	}
	
	public void setTopId (String topId) {
		this.topId = topId;
	}
	
	public String getFromId () {
		return fromId;
	}
	
	public void setFromId (String fromId) {
		this.fromId = fromId;
	}
	
	public String getFromName () {
		return fromName;
	}
	
	public void setFromName (String fromName) {
		this.fromName = fromName;
	}
	
	public String getToId () {
		return toId;
	}
	
	public void setToId (String toId) {
		this.toId = toId;
	}
	
	public String getToName () {
		return toName;
	}
	
	public void setToName (String toName) {
		this.toName = toName;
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
	
	public String getUrl () {
		return url;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public Integer getIsRead () {
		return isRead;
	}
	
	public void setIsRead (Integer isRead) {
		this.isRead = isRead;
	}
	
	public Integer getIsDelete () {
		return isDelete;
	}
	
	/**
	 * isDelete is a single Integer, not one flag per side. Per the field note, 1 marks deletion by
	 * the receiver and 2 by the sender, so writing one side's value replaces whatever value the
	 * other side set.
	 */
	public void setIsDelete (Integer isDelete) {
		this.isDelete = isDelete;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	public Long getLastTime () {
		return lastTime;
	}
	
	public void setLastTime (Long lastTime) {
		this.lastTime = lastTime;
	}
	
	@Override
	@Transient
	public void onSave () {
		// Each flag is checked on its own, so an explicit 1 in isRead survives while a null
		// isDelete still becomes 0.
		if (isRead == null) {
			setIsRead (0);
		}
		if (isDelete == null) {
			setIsDelete (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",sysId=" + sysId + ",topId=" + topId + ",fromId=" + fromId + ",fromName=" + fromName + ",toId=" + toId + ",toName=" + toName + ",subject=" + subject + ",content=" + content + ",url=" + url + ",isRead=" + isRead + ",isDelete=" + isDelete + ",time=" + time + ",lastTime=" + lastTime + "]";
	}
}
