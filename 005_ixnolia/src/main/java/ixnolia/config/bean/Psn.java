/*
 * A serializable publish point: an id and a name, plus the URL clients use and the server
 * directory files are written to.
 */
package ixnolia.config.bean;

import java.io.Serializable;

/**
 * 发布点
 */
public class Psn implements Serializable {

	private static final long serialVersionUID = 1L;

	// 发布点ID
	private String id;
	// 名称
	private String name;
	// 客户端调用地址
	private String url;
	// 服务端保存目录
	private String path;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * url and path name one location, seen from the client side and from the server side.
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
