/*
 * Stores a peak-online record: the user and IP seen with it, the Long count of people online and
 * the time it was taken, beside the inherited id. Only accessors and toString are defined, so
 * count and time stay null unless a caller sets them.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 最高在线
 */
public class OnlineMax extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 用户ID
	protected String userId;
	
	// IP
	protected String ip;
	
	// 在线人数
	protected Long count;
	
	// 时间
	protected Long time;
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	public String getIp () {
		return ip;
	}
	
	public void setIp (String ip) {
		this.ip = ip;
	}
	
	public Long getCount () {
		return count;
	}
	
	public void setCount (Long count) {
		this.count = count;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",userId=" + userId + ",ip=" + ip + ",count=" + count + ",time=" + time + "]";
	}
}
