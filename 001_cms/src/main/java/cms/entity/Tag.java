/*
 * Holds a tag name with a usage count, sort order and time. onSave and onUpdate both replace a
 * null count with 0 and a null sort with the inherited SORT value, and leave values that are
 * already set untouched.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * Tag
 */
public class Tag extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 名称
	protected String name;
	// 使用次数
	protected Integer count;
	// 排序
	protected Integer sort;
	// 时间
	protected Long time;
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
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
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	@Override
	@Transient
	public void onSave () {
		// A tag saved without a count starts at 0; TagServiceImpl.updates sets 1 on the new tags
		// it creates, so this default does not apply to them.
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
		onSave ();
	}

	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",name=" + name + ",count=" + count + ",sort=" + sort + ",time=" + time + "]";
	}
}
