/*
 * Holds one operation log record: user id, operator, operation, JSON info text, ip, a remark and a
 * time. The class overrides no save or update hook and applies no defaults of its own, so each
 * column holds whatever the caller set.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 操作日志
 */
public class Log extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 用户ID
	protected String userId;
	
	// 操作人
	protected String operator;
	
	// 操作
	protected String operation;
	
	// 信息(JSON)
	protected String info;
	
	// IP
	protected String ip;
	
	// 备注(日志配置键)
	protected String remark;
	
	// 时间
	protected Long time;
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	public String getOperator () {
		return operator;
	}
	
	public void setOperator (String operator) {
		this.operator = operator;
	}
	
	public String getOperation () {
		return operation;
	}
	
	public void setOperation (String operation) {
		this.operation = operation;
	}
	
	/**
	 * info stays raw text here; nothing in this class parses or checks the JSON.
	 */
	public String getInfo () {
		return info;
	}
	
	public void setInfo (String info) {
		this.info = info;
	}
	
	public String getIp () {
		return ip;
	}
	
	public void setIp (String ip) {
		this.ip = ip;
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
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",userId=" + userId + ",operator=" + operator + ",operation=" + operation + ",info=" + info + ",ip=" + ip + ",remark=" + remark + ",time=" + time + "]";
	}
}
