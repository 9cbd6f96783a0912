/*
 * Holds one search term with its category, text, description, search count, status, sort order,
 * and the time and user recorded with it. Saving and updating share one set of null-only defaults
 * for the count, status and sort.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 搜索词
 */
public class Searchword extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 类别
	protected String genre;
	// 名称
	protected String name;
	// 说明
	protected String content;
	// 搜索次数
	protected Integer pv;
	// 状态
	protected Integer status;
	// 排序
	protected Integer sort;
	// 时间
	protected Long time;
	// 用户ID
	protected String userId;
	
	public String getGenre () {
		return genre;
	}
	
	public void setGenre (String genre) {
		this.genre = genre;
	}
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getContent () {
		return content;
	}
	
	public void setContent (String content) {
		this.content = content;
	}
	
	public Integer getPv () {
		return pv;
	}
	
	public void setPv (Integer pv) {
		this.pv = pv;
	}
	
	public Integer getStatus () {
		return status;
	}
	
	public void setStatus (Integer status) {
		this.status = status;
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
		// The search count starts at 0 when unset, and a count the caller supplies is kept.
		if (pv == null) {
			setPv (0);
		}
		if (status == null) {
			// Status defaults to 1, unlike the other entities here, which default status to 0.
			// Callers comparing against 0 would miss freshly saved words.
			setStatus (1);
		}
		if (sort == null) {
			// A null sort takes the inherited SORT constant.
			setSort (SORT);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates rerun the save defaults, so pv, status and sort cannot be stored as null.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id and every field in declaration order.
		return getClass ().getSimpleName () + "[id=" + id + ",genre=" + genre + ",name=" + name + ",content=" + content + ",pv=" + pv + ",status=" + status + 
				",sort=" + sort + ",time=" + time + ",userId=" + userId + "]";
	}
}
