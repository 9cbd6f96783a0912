/*
 * A Tree node that adds one string value to the inherited fields; toString shows only the id and
 * value.
 */
package ixnolia.entity;

import fire.entity.Tree;

/**
 * 字典
 */
public class Dictionary extends Tree {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 值
	protected String value;
	
	public String getValue () {
		return value;
	}
	
	public void setValue (String value) {
		this.value = value;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",value=" + value + "]";
	}
}
