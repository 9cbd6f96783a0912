/*
 * Holds one guestbook message: posting user and department, handling admin, category, subject and
 * content, the sender's name, email, phone and ip, a public flag, a status and a time. onSave
 * gives a null public flag or a null status the value 0, and onUpdate calls onSave, so neither
 * column is stored as null. toString includes every stored column, content and contact details
 * among them.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 留言
 */
public class Guestbook extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 用户ID
	protected String userId;
	
	// 部门ID
	protected String departmentId;
	
	// 处理管理员ID
	protected String adminId;
	
	// 分类(字典ID)
	protected String category;
	
	// 主题
	protected String subject;
	
	// 内容
	protected String content;
	
	// 姓名
	protected String name;
	
	// 邮箱
	protected String email;
	
	// 电话
	protected String phone;
	
	// IP
	protected String ip;
	
	// 是否公开 0:否 1:是
	protected Integer isPublic;
	
	// 状态
	protected Integer status;
	
	// 时间
	protected Long time;
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	public String getDepartmentId () {
		return departmentId;
	}
	
	public void setDepartmentId (String departmentId) {
		this.departmentId = departmentId;
	}
	
	public String getAdminId () {
		return adminId;
	}
	
	public void setAdminId (String adminId) {
		this.adminId = adminId;
	}
	
	public String getCategory () {
		return category;
	}
	
	public void setCategory (String category) {
		this.category = category;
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
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getEmail () {
		return email;
	}
	
	public void setEmail (String email) {
		this.email = email;
	}
	
	public String getPhone () {
		return phone;
	}
	
	public void setPhone (String phone) {
		this.phone = phone;
	}
	
	public String getIp () {
		return ip;
	}
	
	public void setIp (String ip) {
		this.ip = ip;
	}
	
	public Integer getIsPublic () {
		return isPublic;
	}
	
	public void setIsPublic (Integer isPublic) {
		this.isPublic = isPublic;
	}
	
	/**
	 * Nothing in this class reads status beyond defaulting it to 0; any other value comes from
	 * callers.
	 */
	public Integer getStatus () {
		return status;
	}
	
	public void setStatus (Integer status) {
		this.status = status;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	@Override
	@Transient
	public void onSave () {
		// Only nulls change: a message saved with isPublic 1 and status null keeps 1 and gets
		// status 0.
		if (isPublic == null) {
			setIsPublic (0);
		}
		if (status == null) {
			setStatus (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Reuses the save defaults, so an update after either field was cleared to null writes 0
		// again.
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",userId=" + userId + ",departmentId=" + departmentId + ",adminId=" + adminId + ",category=" + category + ",subject=" + subject + ",content=" + content + ",name=" + name + ",email=" + email + ",phone=" + phone + ",ip=" + ip + ",isPublic=" + isPublic + ",status=" + status + ",time=" + time + "]";
	}
}
