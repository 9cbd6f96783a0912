/*
 * A serializable copy of an uploaded file to another publish point. Name, title, publish point and
 * naming rule configure the copy, and status, path and description record what happened to it.
 * getPsnUrl and getPsnPath read the publish point and return null without one.
 */
package ixnolia.config.bean;

import java.io.Serializable;

/**
 * 上传副本
 */
public class UploadCopy implements Serializable {

	private static final long serialVersionUID = 1L;

	// 名称
	private String name;
	// 标题
	private String title;
	// 发布点
	private Psn psn;
	// 命名规则
	private String rule;
	// 处理状态
	private boolean status;
	// 存储地址
	private String path;
	// 描述信息
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Psn getPsn() {
		return psn;
	}

	public void setPsn(Psn psn) {
		this.psn = psn;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	/**
	 * status, path and description are result fields. They start as false and null until set.
	 */
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 发布点地址
	 */
	public String getPsnUrl() {
		// Returns null rather than throwing when no publish point is set.
		return psn == null ? null : psn.getUrl();
	}

	/**
	 * 发布点目录
	 */
	public String getPsnPath() {
		return psn == null ? null : psn.getPath();
	}

}
