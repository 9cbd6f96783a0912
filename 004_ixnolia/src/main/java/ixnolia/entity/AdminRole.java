/*
 * Holds an administrator role: name, sort order, default and system flags, purview ids kept as one
 * string, and a remark. getPurviews splits that string on each call. onSave, which onUpdate
 * reuses, fills a null sort from the inherited SORT constant and null flags with 0.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;
import grapes.Grapes;

import java.util.List;

/**
 * 管理员角色
 */
public class AdminRole extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 名称
	protected String name;
	
	// 排序
	protected Integer sort;
	
	// 是否默认 0:否 1:是
	protected Integer isDefault;
	
	// 是否系统 0:否 1:是
	protected Integer isSystem;
	
	// 权限ID(逗号分隔)
	protected String purview;
	
	// 备注
	protected String remark;
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public Integer getSort () {
		return sort;
	}
	
	public void setSort (Integer sort) {
		this.sort = sort;
	}
	
	public Integer getIsDefault () {
		return isDefault;
	}
	
	public void setIsDefault (Integer isDefault) {
		this.isDefault = isDefault;
	}
	
	public Integer getIsSystem () {
		return isSystem;
	}
	
	public void setIsSystem (Integer isSystem) {
		this.isSystem = isSystem;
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
	
	/**
	 * 权限ID列表
	 */
	@Transient
	public List<String> getPurviews () {
		// The purview string is the only stored form, so changes to the returned list reach the
		// role only through setPurview.
		return Grapes.splitList (purview);
	}
	
	@Override
	@Transient
	public void onSave () {
		if (sort == null) {
			setSort (SORT);
		}
		if (isDefault == null) {
			setIsDefault (0);
		}
		if (isSystem == null) {
			setIsSystem (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",name=" + name + ",sort=" + sort + ",isDefault=" + isDefault + ",isSystem=" + isSystem + ",purview=" + purview + ",remark=" + remark + "]";
	}
}
