/*
 * Stores one verification code: the user ID, the target in key, whose field note names email or
 * mobile, the code in value, a time and a remark. Nothing is defaulted or checked here; comparing
 * a submitted code with value and judging its age from time are left to callers.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 验证码
 */
public class UserVerify extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 用户ID
	protected String userId;
	
	// 验证对象(邮箱/手机)
	protected String key;
	
	// 验证码
	protected String value;
	
	// 时间
	protected Long time;
	
	// 备注(anti)
	protected String remark;
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	public String getKey () {
		return key;
	}
	
	public void setKey (String key) {
		this.key = key;
	}
	
	public String getValue () {
		return value;
	}
	
	public void setValue (String value) {
		this.value = value;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	public String getRemark () {
		return remark;
	}
	
	public void setRemark (String remark) {
		this.remark = remark;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",userId=" + userId + ",key=" + key + ",value=" + value + ",time=" + time + ",remark=" + remark + "]";
	}
}
