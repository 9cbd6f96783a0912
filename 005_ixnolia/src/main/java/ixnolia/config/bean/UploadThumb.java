/*
 * A serializable thumbnail rule and its result. Quality, width, height, whether to enlarge,
 * whether to keep the aspect ratio, and the scaling datum describe how the thumbnail is made. The
 * publish point and naming rule say where it is stored. A name-keyed map of UploadCopy beans holds
 * further copies of the thumbnail. Status, path and description carry the outcome. getPsnUrl and
 * getPsnPath return null when no publish point is set.
 */
package ixnolia.config.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 上传缩略图
 */
public class UploadThumb implements Serializable {

	private static final long serialVersionUID = 1L;

	// 名称
	private String name;
	// 标题
	private String title;
	// 质量
	private int quality;
	// 宽度
	private int width;
	// 高度
	private int height;
	// 是否放大
	private boolean amp;
	// 是否等比
	private boolean ratio;
	// 缩放基准
	private String datum;
	// 发布点
	private Psn psn;
	// 命名规则
	private String rule;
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

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * isAmp and isRatio use the is prefix while getStatus uses get, so bean tools see the
	 * properties amp, ratio and status.
	 */
	public boolean isAmp() {
		return amp;
	}

	public void setAmp(boolean amp) {
		this.amp = amp;
	}

	public boolean isRatio() {
		return ratio;
	}

	public void setRatio(boolean ratio) {
		this.ratio = ratio;
	}

	public String getDatum() {
		return datum;
	}

	public void setDatum(String datum) {
		this.datum = datum;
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
	 * Copies nest under the thumbnail, so one upload can fan out to copies of its thumbnails as
	 * well as of the file itself. The map is null until set.
	 */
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
