/*
 * A serializable watermark rule and its result. Type, quality, position and alpha describe the
 * mark. The WaterData object from the grapes image package carries its content. The publish point
 * and naming rule say where the marked file goes, and a name-keyed map of UploadCopy beans holds
 * its copies. Status, path and description record the outcome. getPsnUrl and getPsnPath return
 * null when no publish point is set.
 */
package ixnolia.config.bean;

import grapes.image.WaterData;
import java.io.Serializable;
import java.util.Map;

/**
 * 上传水印
 */
public class UploadWater implements Serializable {

	private static final long serialVersionUID = 1L;

	// 名称
	private String name;
	// 标题
	private String title;
	// 水印类型
	private String type;
	// 质量
	private int quality;
	// 位置
	private int position;
	// 透明度
	private int alpha;
	// 发布点
	private Psn psn;
	// 命名规则
	private String rule;
	// 水印数据
	private WaterData waterData;
	// 副本
	private Map<String, UploadCopy> copy;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	/**
	 * position and alpha are plain ints with no range check here, so whatever the configuration
	 * supplies is passed on unchanged.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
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
	 * The setter stores the given reference, so anyone holding the same WaterData object sees
	 * later changes to it.
	 */
	public WaterData getWaterData() {
		return waterData;
	}

	public void setWaterData(WaterData waterData) {
		this.waterData = waterData;
	}

	public Map<String, UploadCopy> getCopy() {
		return copy;
	}

	public void setCopy(Map<String, UploadCopy> copy) {
		this.copy = copy;
	}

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
		return psn == null ? null : psn.getUrl();
	}

	/**
	 * 发布点目录
	 */
	public String getPsnPath() {
		return psn == null ? null : psn.getPath();
	}

}
