/*
 * A serializable holder for the parts parsed from one request address: the raw uri, the
 * application prefix and id, the space, action and method names, and the action class name.
 */
package ixnolia.config.bean;

import java.io.Serializable;

/**
 * 请求地址解析结果
 */
public class ActionUri implements Serializable {

	private static final long serialVersionUID = 1L;

	// 请求地址
	private String uri;
	// 应用地址，如 /apps/<appId>/
	private String appUri;
	// 应用ID
	private String appId;
	// 空间名称
	private String spaceName;
	// Action名称
	private String actionName;
	// 方法名称
	private String methodName;
	// Action类名
	private String actionRoute;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * Per its field comment the prefix has the form /apps/<appId>/, so it and appId name the same
	 * application.
	 */
	public String getAppUri() {
		return appUri;
	}

	public void setAppUri(String appUri) {
		this.appUri = appUri;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	/**
	 * This holds a class name, unlike actionName.
	 */
	public String getActionRoute() {
		return actionRoute;
	}

	public void setActionRoute(String actionRoute) {
		this.actionRoute = actionRoute;
	}

}
