/*
 * Describes one broadcast system message sent by an administrator and aimed at a user group and a
 * role, each kept as both ID and display name, with subject, content, url, a delivered count in
 * stat and a time. The onSave and onUpdate hooks fill stat with 0 when it is null, so the counter
 * is not left null whichever hook runs.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 系统消息
 */
public class SysUms extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 管理员ID
	protected String adminId;
	
	// 管理员名称
	protected String adminName;
	
	// 用户组ID
	protected String groupId;
	
	// 用户组名称
	protected String groupName;
	
	// 角色ID
	protected String roleId;
	
	// 角色名称
	protected String roleName;
	
	// 主题
	protected String subject;
	
	// 内容
	protected String content;
	
	// 地址
	protected String url;
	
	// 送达数
	protected Integer stat;
	
	// 时间
	protected Long time;
	
	public String getAdminId () {
		return adminId;
	}
	
	public void setAdminId (String adminId) {
		this.adminId = adminId;
	}
	
	public String getAdminName () {
		return adminName;
	}
	
	public void setAdminName (String adminName) {
		this.adminName = adminName;
	}
	
	public String getGroupId () {
		return groupId;
	}
	
	public void setGroupId (String groupId) {
		this.groupId = groupId;
	}
	
	public String getGroupName () {
		return groupName;
	}
	
	public void setGroupName (String groupName) {
		this.groupName = groupName;
	}
	
	public String getRoleId () {
		return roleId;
	}
	
	public void setRoleId (String roleId) {
		this.roleId = roleId;
	}
	
	public String getRoleName () {
		return roleName;
	}
	
	public void setRoleName (String roleName) {
		this.roleName = roleName;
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
	
	public Integer getStat () {
		return stat;
	}
	
	public void setStat (Integer stat) {
		this.stat = stat;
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
		// Only the null case is touched: an existing count such as 7 is kept, so running this hook
		// again on a record never resets deliveries.
		if (stat == null) {
			setStat (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Delegating keeps one place for the default; a record first written with stat unset and
		// later updated still ends with 0 rather than null.
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",adminId=" + adminId + ",adminName=" + adminName + ",groupId=" + groupId + ",groupName=" + groupName + ",roleId=" + roleId + ",roleName=" + roleName + ",subject=" + subject + ",content=" + content + ",url=" + url + ",stat=" + stat + ",time=" + time + "]";
	}
}
