/*
 * A serializable bean with two roles. It holds the configuration of one upload kind: size limit,
 * allowed pattern, naming rule, publish point, compression settings, and name-keyed maps of
 * thumbnail, watermark and copy rules. It also holds the result of uploading one file: status,
 * description, timestamp, original name, extension, stored path, length, Exif text and an image
 * flag. Each UploadThumb, UploadWater and UploadCopy in the maps carries its own publish point and
 * result fields. getPsnUrl and getPsnPath read through the publish point and return null when none
 * is set.
 */
package ixnolia.config.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 上传配置及单个文件的上传结果
 */
public class Upload implements Serializable {

	private static final long serialVersionUID = 1L;

	// 名称
	private String name;
	// 标题
	private String title;
	// 发布点
	private Psn psn;
	// 命名规则
	private String rule;
	// 大小限制(字节)
	private long size;
	// 允许格式
	private String pattern;
	// 是否压缩
	private boolean compress;
	// 压缩质量
	private int compressQuality;
	// 压缩宽度
	private int compressWidth;
	// 压缩高度
	private int compressHeight;
	// 压缩是否放大
	private boolean compressAmp;
	// 压缩是否等比
	private boolean compressRatio;
	// 压缩基准
	private String compressDatum;
	// 缩略图
	private Map<String, UploadThumb> thumb;
	// 水印
	private Map<String, UploadWater> water;
	// 副本
	private Map<String, UploadCopy> copy;
	// 上传状态
	private boolean status;
	// 描述信息
	private String description;
	// 上传时间戳
	private long dateline;
	// 原始文件名
	private String original;
	// 文件后缀
	private String exte;
	// 存储地址
	private String path;
	// 文件大小
	private long length;
	// Exif信息
	private String exif;
	// 是否图片
	private boolean isImage;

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
	 * The limit is in bytes. ConfigTest expects 1024 * 1024 for the attachment rule, which is 1
	 * MiB.
	 */
	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public boolean isCompress() {
		return compress;
	}

	public void setCompress(boolean compress) {
		this.compress = compress;
	}

	public int getCompressQuality() {
		return compressQuality;
	}

	public void setCompressQuality(int compressQuality) {
		this.compressQuality = compressQuality;
	}

	public int getCompressWidth() {
		return compressWidth;
	}

	public void setCompressWidth(int compressWidth) {
		this.compressWidth = compressWidth;
	}

	public int getCompressHeight() {
		return compressHeight;
	}

	public void setCompressHeight(int compressHeight) {
		this.compressHeight = compressHeight;
	}

	public boolean isCompressAmp() {
		return compressAmp;
	}

	public void setCompressAmp(boolean compressAmp) {
		this.compressAmp = compressAmp;
	}

	public boolean isCompressRatio() {
		return compressRatio;
	}

	public void setCompressRatio(boolean compressRatio) {
		this.compressRatio = compressRatio;
	}

	public String getCompressDatum() {
		return compressDatum;
	}

	public void setCompressDatum(String compressDatum) {
		this.compressDatum = compressDatum;
	}

	/**
	 * Keyed by name. The map is null until set, so a rule with no thumbnails may return null
	 * rather than an empty map.
	 */
	public Map<String, UploadThumb> getThumb() {
		return thumb;
	}

	public void setThumb(Map<String, UploadThumb> thumb) {
		this.thumb = thumb;
	}

	public Map<String, UploadWater> getWater() {
		return water;
	}

	public void setWater(Map<String, UploadWater> water) {
		this.water = water;
	}

	public Map<String, UploadCopy> getCopy() {
		return copy;
	}

	public void setCopy(Map<String, UploadCopy> copy) {
		this.copy = copy;
	}

	/**
	 * Status belongs to the result role and starts false. ConfigTest checks that setting it on a
	 * rule from UploadConfig does not show on the next lookup.
	 */
	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}

	public String getExte() {
		return exte;
	}

	public void setExte(String exte) {
		this.exte = exte;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * length is the actual size of the stored file. size is the configured limit it is measured
	 * against.
	 */
	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public String getExif() {
		return exif;
	}

	public void setExif(String exif) {
		this.exif = exif;
	}

	/**
	 * The getter is named getIsImage, so JavaBeans introspection sees a property called isImage.
	 */
	public boolean getIsImage() {
		return isImage;
	}

	public void setIsImage(boolean isImage) {
		this.isImage = isImage;
	}

	/**
	 * 发布点地址
	 */
	public String getPsnUrl() {
		// Returns null instead of throwing a NullPointerException when no publish point is set.
		return psn == null ? null : psn.getUrl();
	}

	/**
	 * 发布点目录
	 */
	public String getPsnPath() {
		// The same null rule applies to the directory.
		return psn == null ? null : psn.getPath();
	}

}
