/*
 * A Tree node that adds a full name to the inherited fields; toString shows only the id and
 * fullname.
 */
package ixnolia.entity;

import fire.entity.Tree;

/**
 * 部门
 */
public class Department extends Tree {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 全称
	protected String fullname;
	
	public String getFullname () {
		return fullname;
	}
	
	public void setFullname (String fullname) {
		this.fullname = fullname;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",fullname=" + fullname + "]";
	}
}
