/*
 * Keeps, per user, the time of the last system-message sync; the inherited id is the user ID, and
 * only that time is stored.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 系统消息同步(ID同用户ID)
 */
public class SysUmsUser extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 最后同步时间
	protected Long time;
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",time=" + time + "]";
	}
}
