/*
 * Describes an ad area: a named slot with a width and height, a template, a status where 1 means
 * disabled, and a rotation position. onSave and onUpdate apply the same null-only defaults, so
 * status and index are never null after either hook runs.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 广告位
 */
public class Adarea extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 名称
	protected String name;
	// 描述
	protected String description;
	// 宽
	protected Integer width;
	// 高
	protected Integer height;
	// 模板
	protected String template;
	// 状态 1:禁用
	protected Integer status;
	// 轮换位置
	protected Integer index;
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getDescription () {
		return description;
	}
	
	public void setDescription (String description) {
		this.description = description;
	}
	
	public Integer getWidth () {
		return width;
	}
	
	public void setWidth (Integer width) {
		this.width = width;
	}
	
	public Integer getHeight () {
		return height;
	}
	
	public void setHeight (Integer height) {
		this.height = height;
	}
	
	public String getTemplate () {
		return template;
	}
	
	public void setTemplate (String template) {
		this.template = template;
	}
	
	public Integer getStatus () {
		return status;
	}
	
	public void setStatus (Integer status) {
		this.status = status;
	}
	
	public Integer getIndex () {
		return index;
	}
	
	public void setIndex (Integer index) {
		this.index = index;
	}
	
	@Override
	@Transient
	public void onSave () {
		// Status defaults to 0, which by the field note is not disabled, and index defaults to
		// rotation position 0. Values that are already set survive.
		if (status == null) {
			setStatus (0);
		}
		if (index == null) {
			setIndex (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Reuses the save defaults, so an update cannot leave status or index null.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id plus every field, in declaration order.
		return getClass ().getSimpleName () + "[id=" + id + ",name=" + name + ",description=" + description + ",width=" + width + ",height=" + height + 
				",template=" + template + ",status=" + status + ",index=" + index + "]";
	}
}
