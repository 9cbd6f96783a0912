/*
 * Serializable result of one upload, holding the configuration name, a relative URL and a file
 * path. The copy map holds further UploadStore entries keyed by name, so one result can nest the
 * results of derived files, and toString prints that map, which in turn prints each nested entry.
 */
package ixnolia.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 上传结果
 */
public class UploadStore implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 配置器名称 */
	private String configName;
	/** 相对URL */
	private String psnUrl;
	/** 文件路径 */
	private String filePath;
	/** 复制列表 */
	private Map<String, UploadStore> copy;

	public UploadStore() {
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getPsnUrl() {
		return psnUrl;
	}

	public void setPsnUrl(String psnUrl) {
		this.psnUrl = psnUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Returns the live map held by the bean, or null when no copies were set.
	 */
	public Map<String, UploadStore> getCopy() {
		return copy;
	}

	public void setCopy(Map<String, UploadStore> copy) {
		this.copy = copy;
	}

	@Override
	public String toString() {
		return new StringBuilder(getClass().getSimpleName()).append("[")
				.append("configName=").append(configName).append(",")
				.append("psnUrl=").append(psnUrl).append(",").append("filePath=")
				.append(filePath).append(",").append("copy=").append(copy)
				.append("]").toString();
	}

}
