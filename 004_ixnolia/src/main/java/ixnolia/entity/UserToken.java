/*
 * Holds an access token for a user with its name, issue time, lifetime in minutes, count and
 * call-stat counters, a status flag, a purview list of method names separated by commas, a remark
 * and a time. getTokenExpiryTime derives the moment the token lapses from tokenTime and
 * tokenExpiry, and onSave and onUpdate give the four Integer fields 0 when they are null.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 用户令牌(ID同用户ID)
 */
public class UserToken extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 用户ID
	protected String userId;
	
	// 名称
	protected String name;
	
	// 令牌
	protected String token;
	
	// 令牌时间
	protected Long tokenTime;
	
	// 令牌有效期(分钟)
	protected Integer tokenExpiry;
	
	// 次数
	protected Integer count;
	
	// 调用次数
	protected Integer stat;
	
	// 状态 0:正常 1:停用
	protected Integer status;
	
	// 权限(逗号分隔的方法名)
	protected String purview;
	
	// 备注
	protected String remark;
	
	// 时间
	protected Long time;
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getToken () {
		return token;
	}
	
	public void setToken (String token) {
		this.token = token;
	}
	
	public Long getTokenTime () {
		return tokenTime;
	}
	
	public void setTokenTime (Long tokenTime) {
		this.tokenTime = tokenTime;
	}
	
	public Integer getTokenExpiry () {
		return tokenExpiry;
	}
	
	public void setTokenExpiry (Integer tokenExpiry) {
		this.tokenExpiry = tokenExpiry;
	}
	
	public Integer getCount () {
		return count;
	}
	
	public void setCount (Integer count) {
		this.count = count;
	}
	
	public Integer getStat () {
		return stat;
	}
	
	public void setStat (Integer stat) {
		this.stat = stat;
	}
	
	public Integer getStatus () {
		return status;
	}
	
	public void setStatus (Integer status) {
		this.status = status;
	}
	
	public String getPurview () {
		return purview;
	}
	
	public void setPurview (String purview) {
		this.purview = purview;
	}
	
	public String getRemark () {
		return remark;
	}
	
	public void setRemark (String remark) {
		this.remark = remark;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	/**
	 * 令牌过期时间
	 */
	@Transient
	public Long getTokenExpiryTime () {
		// Without an issue time no expiry can be derived, so null is returned rather than a
		// number.
		if (tokenTime == null) {
			return null;
		}
		// A null lifetime counts as 0 minutes, giving tokenTime itself. Multiplying by 60000L
		// widens the product to long: with tokenTime 1000 and 30 minutes the result is 1000 +
		// 1800000 = 1801000, and 50000 minutes gives 3000000000 ms, past the int range, without
		// wrapping.
		return tokenTime + (tokenExpiry == null ? 0 : tokenExpiry) * 60000L;
	}
	
	@Override
	@Transient
	public void onSave () {
		if (tokenExpiry == null) {
			setTokenExpiry (0);
		}
		if (count == null) {
			setCount (0);
		}
		if (stat == null) {
			setStat (0);
		}
		if (status == null) {
			setStatus (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",userId=" + userId + ",name=" + name + ",token=" + token + ",tokenTime=" + tokenTime + ",tokenExpiry=" + tokenExpiry + ",count=" + count + ",stat=" + stat + ",status=" + status + ",purview=" + purview + ",remark=" + remark + ",time=" + time + "]";
	}
}
