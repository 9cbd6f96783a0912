/*
 * A content model record with a name, description, template, system and template flags, a release
 * number, sort order, disabled flag and creation time. Each save and update puts zero or the
 * shared SORT default into any flag or sort field left null. getCheckUrl fills the model's id and
 * release number into a fixed check address.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 内容模型
 */
public class Model extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 内容模型_应用内容
	public static final String APPSTORE_ID = "appstore";
	
	// 内容模型_专题
	public static final String SPECIAL_ID = "special";
	
	// 检查地址
	private static final String CHECK_URL = "http://www.cms-update.example/cms/check.gen?genre=model&id=ID&release=RELEASE";
	
	// 内容模型名称
	protected String name;
	// 描述
	protected String description;
	// 模板
	protected String template;
	
	// 是否模板
	protected Integer isTemplate;
	// 是否系统模型
	protected Integer isSystem;
	// 发布版本
	protected Long release;
	
	// 排序
	protected Integer sort;
	// 是否禁用
	protected Integer isDisabled;
	// 创建时间
	protected Long time;
	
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
	
	public Integer getIsTemplate () {
		return isTemplate;
	}
	
	public void setIsTemplate (Integer isTemplate) {
		this.isTemplate = isTemplate;
	}
	
	public Integer getIsSystem () {
		return isSystem;
	}
	
	public void setIsSystem (Integer isSystem) {
		this.isSystem = isSystem;
	}
	
	public Long getRelease () {
		return release;
	}
	
	public void setRelease (Long release) {
		this.release = release;
	}
	
	public Integer getSort () {
		return sort;
	}
	
	public void setSort (Integer sort) {
		this.sort = sort;
	}

	public Integer getIsDisabled () {
		return isDisabled;
	}
	
	public void setIsDisabled (Integer isDisabled) {
		this.isDisabled = isDisabled;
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
		if (isTemplate == null) {
			// Only null fields are defaulted, so explicit values survive both saves and updates.
			setIsTemplate (0);
		}
		if (isSystem == null) {
			setIsSystem (0);
		}
		if (sort == null) {
			// SORT comes from the Entity base class and is the same default that the other
			// entities use.
			setSort (SORT);
		}
		if (isDisabled == null) {
			setIsDisabled (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		onSave ();
	}
	
	/**
	 * 返回检查地址
	 * 
	 * @return 检查地址
	 */
	@Transient
	public String getCheckUrl () {
		// The plain replacements swap every "ID" and "RELEASE" token. The lowercase "id=" in the
		// query stays as it is, because the match is case-sensitive. For id "news" and release 3,
		// the URL ends with "id=news&release=3". A null release becomes the text "null", while a
		// null id makes String.replace throw NullPointerException, so the model must be saved
		// first.
		return CHECK_URL.replace ("ID", id).replace ("RELEASE", release + "");
	}
	
	@Override
	public String toString () {
		// isSystem is missing from this string, even though it is a stored field.
		return getClass ().getSimpleName () + "[id=" + id + ",name=" + name + ",description=" + description + ",template=" + template + ",isTemplate=" + isTemplate + ",release=" + release + ",sort=" + sort + ",isDisabled=" + isDisabled + ",time=" + time + "]";
	}
}
