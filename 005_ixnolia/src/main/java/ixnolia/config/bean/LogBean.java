/*
 * A serializable rule that maps an action class and method to the operation name written to the
 * operation log.
 */
package ixnolia.config.bean;

import java.io.Serializable;

/**
 * 操作日志配置
 */
public class LogBean implements Serializable {

	private static final long serialVersionUID = 1L;

	// Action类名
	private String type;
	// 方法名称(* 为全部方法)
	private String method;
	// 操作名称
	private String operation;
	// 类名.方法名
	private String key;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * "*" matches every method of the class.
	 */
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * The key joins class and method with a dot, for example
	 * ixnolia.action.CoreAction.deleteCache.
	 */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

}
