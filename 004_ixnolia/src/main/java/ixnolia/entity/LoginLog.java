/*
 * Holds one login attempt: user id, an optional third-party name, ip, time, a status and a remark.
 * It overrides no save or update hook, so no default is applied to status or time here. toString
 * prints every column.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 登录日志
 */
public class LoginLog extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 用户ID
	protected String userId;
	
	// 第三方名称
	protected String thirdName;
	
	// IP
	protected String ip;
	
	// 时间
	protected Long time;
	
	// 状态 0:失败 1:成功
	protected Integer status;
	
	// 备注
	protected String remark;
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	public String getThirdName () {
		return thirdName;
	}
	
	public void setThirdName (String thirdName) {
		this.thirdName = thirdName;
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
	 * Nothing in this class sets status, so a record saved without one is not given a default
	 * value here.
	 */
	public Integer getStatus () {
		return status;
	}
	
	public void setStatus (Integer status) {
		this.status = status;
	}
	
	public String getRemark () {
		return remark;
	}
	
	public void setRemark (String remark) {
		this.remark = remark;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",userId=" + userId + ",thirdName=" + thirdName + ",ip=" + ip + ",time=" + time + ",status=" + status + ",remark=" + remark + "]";
	}
}
