/*
 * Maps a keyword name to a link URL, with a sort order and the time and user ID recorded with it.
 * Save and update share one default, for sort alone.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 关键词链接
 */
public class Keyword extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 名称
	protected String name;
	// 链接
	protected String url;
	// 排序
	protected Integer sort;
	// 时间
	protected Long time;
	// 用户ID
	protected String userId;
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getUrl () {
		return url;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public Integer getSort () {
		return sort;
	}
	
	public void setSort (Integer sort) {
		this.sort = sort;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	@Override
	@Transient
	public void onSave () {
		// A null sort becomes the inherited SORT; name, url, time and userId get no default.
		if (sort == null) {
			setSort (SORT);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates rerun the save default, so sort cannot be stored as null.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id and all five fields.
		return getClass ().getSimpleName () + "[id=" + id + ",name=" + name + ",url=" + url + ",sort=" + sort + ",time=" + time + ",userId=" + userId + "]";
	}
}
