/*
 * An entity for a key sequence: name holds the table name and the inherited id holds the
 * sequence's current value.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 主键序列(id 为当前值)
 */
public class Id extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;

	// 表名
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
