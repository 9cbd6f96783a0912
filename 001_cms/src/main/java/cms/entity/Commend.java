/*
 * Describes a recommendation slot by name, description and template. Unlike most entities here it
 * overrides neither onSave nor onUpdate, so every field keeps whatever value the caller gives it,
 * null included.
 */
package cms.entity;

import fire.entity.Entity;

/**
 * 推荐位
 */
public class Commend extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 名称
	protected String name;
	// 描述
	protected String description;
	// 模板
	protected String template;
	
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
	
	public String getTemplate () {
		return template;
	}
	
	public void setTemplate (String template) {
		this.template = template;
	}
	
	@Override
	public String toString () {
		// Prints id, name, description and template.
		return getClass ().getSimpleName () + "[id=" + id + ",name=" + name + ",description=" + description + ",template=" + template + "]";
	}
}
