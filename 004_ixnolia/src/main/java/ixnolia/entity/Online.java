/*
 * Records one active session, keyed by the session ID held in the inherited id, with the user,
 * page place and url, browser string, IP, entry time and last-activity time. Every field is set
 * through plain accessors and none gets a default here.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 在线用户(ID为会话ID)
 */
public class Online extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 用户ID
	protected String userId;
	
	// 位置
	protected String place;
	
	// 地址
	protected String url;
	
	// 浏览器
	protected String browser;
	
	// IP
	protected String ip;
	
	// 进入时间
	protected Long time;
	
	// 最后活动时间
	protected Long lastTime;
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	public String getPlace () {
		return place;
	}
	
	public void setPlace (String place) {
		this.place = place;
	}
	
	public String getUrl () {
		return url;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public String getBrowser () {
		return browser;
	}
	
	public void setBrowser (String browser) {
		this.browser = browser;
	}
	
	public String getIp () {
		return ip;
	}
	
	public void setIp (String ip) {
		this.ip = ip;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	/**
	 * In the service test, expiry goes by this value. Both rows entered 60 minutes back, yet only
	 * the one whose lastTime is 30 minutes old is removed under a 20-minute limit.
	 */
	public Long getLastTime () {
		return lastTime;
	}
	
	public void setLastTime (Long lastTime) {
		this.lastTime = lastTime;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",userId=" + userId + ",place=" + place + ",url=" + url + ",browser=" + browser + ",ip=" + ip + ",time=" + time + ",lastTime=" + lastTime + "]";
	}
}
