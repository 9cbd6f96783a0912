/*
 * Holds one text filter rule: a regular-expression pattern, its replacement text, a sort order,
 * and the time and user recorded with it. The save and update hooks only ensure that sort is set.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 过滤词
 */
public class Filterword extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 匹配(正则)
	protected String pattern;
	// 替换为
	protected String replacement;
	// 排序
	protected Integer sort;
	// 时间
	protected Long time;
	// 用户ID
	protected String userId;
	
	public String getPattern () {
		return pattern;
	}
	
	public void setPattern (String pattern) {
		this.pattern = pattern;
	}
	
	public String getReplacement () {
		return replacement;
	}
	
	public void setReplacement (String replacement) {
		this.replacement = replacement;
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
		// Only sort gets a default, the inherited SORT. Pattern, replacement, time and userId stay
		// null unless the caller sets them, and this class never compiles or checks the pattern.
		if (sort == null) {
			setSort (SORT);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates rerun the save default, so a sort cleared to null becomes SORT again.
		onSave ();
	}

	@Override
	public String toString () {
		// Prints id, pattern, replacement, sort, time and userId.
		return getClass ().getSimpleName () + "[id=" + id + ",pattern=" + pattern + ",replacement=" + replacement + ",sort=" + sort + ",time=" + time + 
				",userId=" + userId + "]";
	}
}
