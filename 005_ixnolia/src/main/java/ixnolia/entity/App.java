/*
 * An entity for an application record that adds only a name to the fields inherited from Entity.
 */
package ixnolia.entity;

import fire.entity.Entity;

/**
 * 应用程序
 */
public class App extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;

	// 名称
	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
