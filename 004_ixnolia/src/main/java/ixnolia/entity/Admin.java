/*
 * Holds an administrator: name, role and department ids, a disabled flag, remark and time, plus
 * the adminRole and department objects, which are marked @Transient. onSave replaces a null
 * disabled flag with 0, and onUpdate runs the same step, so neither path leaves it null. toString
 * lists the id and the plain columns but not the related objects.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 管理员(ID同用户ID)
 */
public class Admin extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 平台管理员ID(管理员ID及角色ID)
	public static final String PLAT_MANAGER_ID = "1";
	
	// 平台保留角色ID
	public static final String PLAT_ADMINROLE_ID = "2";
	
	// 名称
	protected String name;
	
	// 角色ID
	protected String roleId;
	
	// 部门ID
	protected String departmentId;
	
	// 是否禁用 0:否 1:是
	protected Integer isDisabled;
	
	// 备注
	protected String remark;
	
	// 时间
	protected Long time;
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getRoleId () {
		return roleId;
	}
	
	public void setRoleId (String roleId) {
		this.roleId = roleId;
	}
	
	public String getDepartmentId () {
		return departmentId;
	}
	
	public void setDepartmentId (String departmentId) {
		this.departmentId = departmentId;
	}
	
	public Integer getIsDisabled () {
		return isDisabled;
	}
	
	public void setIsDisabled (Integer isDisabled) {
		this.isDisabled = isDisabled;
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
	
	// 角色
	protected AdminRole adminRole;
	
	// 部门
	protected Department department;
	
	/**
	 * Nothing in this class loads the role or department, so these return only what a caller set
	 * earlier.
	 */
	@Transient
	public AdminRole getAdminRole () {
		return adminRole;
	}
	
	@Transient
	public void setAdminRole (AdminRole adminRole) {
		this.adminRole = adminRole;
	}
	
	@Transient
	public Department getDepartment () {
		return department;
	}
	
	@Transient
	public void setDepartment (Department department) {
		this.department = department;
	}
	
	@Override
	@Transient
	public void onSave () {
		// Only a null is replaced, so an admin explicitly set to 1 stays disabled across saves and
		// updates.
		if (isDisabled == null) {
			setIsDisabled (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",name=" + name + ",roleId=" + roleId + ",departmentId=" + departmentId + ",isDisabled=" + isDisabled + ",remark=" + remark + ",time=" + time + "]";
	}
}
