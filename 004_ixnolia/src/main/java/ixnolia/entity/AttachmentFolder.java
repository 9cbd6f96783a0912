/*
 * Holds a per-user attachment folder with a lock flag and a last-time value. onSave sets a null
 * lock flag to 0 and onUpdate runs the same step, so a folder is stored unlocked unless isLock was
 * set to 1.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 附件文件夹
 */
public class AttachmentFolder extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 用户ID
	protected String userId;
	
	// 是否锁定 0:否 1:是
	protected Integer isLock;
	
	// 最后时间
	protected Long lastTime;
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	public Integer getIsLock () {
		return isLock;
	}
	
	public void setIsLock (Integer isLock) {
		this.isLock = isLock;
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
		if (isLock == null) {
			setIsLock (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",userId=" + userId + ",isLock=" + isLock + ",lastTime=" + lastTime + "]";
	}
}
