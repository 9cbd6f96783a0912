/*
 * Adds a display name, zipcode and telephone code to the inherited Tree node, whose path and level
 * columns AreaDaoImpl maintains. toString lists only the id and these three fields.
 */
package ixnolia.entity;

import fire.entity.Tree;

/**
 * 地区
 */
public class Area extends Tree {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 显示名称
	protected String display;
	
	// 邮编
	protected String zipcode;
	
	// 区号
	protected String telcode;
	
	public String getDisplay () {
		return display;
	}
	
	public void setDisplay (String display) {
		this.display = display;
	}
	
	public String getZipcode () {
		return zipcode;
	}
	
	public void setZipcode (String zipcode) {
		this.zipcode = zipcode;
	}
	
	public String getTelcode () {
		return telcode;
	}
	
	public void setTelcode (String telcode) {
		this.telcode = telcode;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",display=" + display + ",zipcode=" + zipcode + ",telcode=" + telcode + "]";
	}
}
