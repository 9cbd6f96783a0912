/*
 * Describes a content source with a name, logo, link, usage count and sort order. Save and update
 * apply the same null-only defaults to the count and the sort.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 来源
 */
public class Source extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 名称
	protected String name;
	// Logo
	protected String logo;
	// 链接
	protected String url;
	// 使用次数
	protected Integer count;
	// 排序
	protected Integer sort;
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getLogo () {
		return logo;
	}
	
	public void setLogo (String logo) {
		this.logo = logo;
	}
	
	public String getUrl () {
		return url;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public Integer getCount () {
		return count;
	}
	
	public void setCount (Integer count) {
		this.count = count;
	}
	
	public Integer getSort () {
		return sort;
	}
	
	public void setSort (Integer sort) {
		this.sort = sort;
	}
	
	@Override
	@Transient
	public void onSave () {
		// The usage count starts at 0 and sort takes the inherited SORT when null. Name, logo and
		// url get no default.
		if (count == null) {
			setCount (0);
		}
		if (sort == null) {
			setSort (SORT);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates rerun the save defaults, so count and sort never go back to null.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id, name, logo, url, count and sort.
		return getClass ().getSimpleName () + "[id=" + id + ",name=" + name + ",logo=" + logo + ",url=" + url + ",count=" + count + ",sort=" + sort + "]";
	}
}
