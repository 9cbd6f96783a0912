/*
 * Links a user to an application, keeping the app ID, a display name, the user ID, a sort order
 * and a time. onSave gives sort the SORT constant inherited from Entity when it is null, and
 * onUpdate calls onSave too, so ordering is filled once either hook runs.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;

/**
 * 用户应用
 */
public class UserApp extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 应用ID
	protected String appId;
	
	// 名称
	protected String name;
	
	// 用户ID
	protected String userId;
	
	// 排序
	protected Integer sort;
	
	// 时间
	protected Long time;
	
	public String getAppId () {
		return appId;
	}
	
	public void setAppId (String appId) {
		this.appId = appId;
	}
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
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
		// An explicit sort such as 3 is kept; only a missing one takes the inherited default.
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
		return getClass ().getSimpleName () + "[id=" + id + ",appId=" + appId + ",name=" + name + ",userId=" + userId + ",sort=" + sort + ",time=" + time + "]";
	}
}
