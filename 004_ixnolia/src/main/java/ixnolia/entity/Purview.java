/*
 * A permission entry built on Tree rather than Entity, adding an app ID, a url and a type string
 * whose field note allows admin or user. Its toString prints only id and these three fields,
 * nothing else from Tree.
 */
package ixnolia.entity;

import fire.entity.Tree;

/**
 * 权限
 */
public class Purview extends Tree {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 应用ID
	protected String appId;
	
	// 地址
	protected String url;
	
	// 类型 admin:管理 user:用户
	protected String type;
	
	public String getAppId () {
		return appId;
	}
	
	public void setAppId (String appId) {
		this.appId = appId;
	}
	
	public String getUrl () {
		return url;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public String getType () {
		return type;
	}
	
	public void setType (String type) {
		this.type = type;
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",appId=" + appId + ",url=" + url + ",type=" + type + "]";
	}
}
