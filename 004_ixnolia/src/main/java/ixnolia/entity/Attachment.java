/*
 * Holds one uploaded file's record: owner app and user, folder, open and image flags, upload
 * config name, file name, path, extension, size and EXIF text, ip, time, keywords, description and
 * a download count. Three String columns hold JSON for the thumbnail, watermark and copy stores.
 * The transient map accessors convert each column to and from a map of UploadStore values through
 * toStoreMap and toStoreJson. onSave, which onUpdate repeats, replaces null flags and counters
 * with zero.
 */
package ixnolia.entity;

import fire.entity.Entity;

import grapes.annotation.Transient;
import grapes.Grapes;
import grapes.pack.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import ixnolia.bean.UploadStore;
import org.codehaus.jackson.type.TypeReference;

/**
 * 附件
 */
public class Attachment extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	// 应用ID
	protected String appId;
	
	// 用户ID
	protected String userId;
	
	// 文件夹ID
	protected String folderId;
	
	// 名称
	protected String name;
	
	// 是否公开 0:否 1:是
	protected Integer isOpen;
	
	// 是否图片 0:否 1:是
	protected Integer isImage;
	
	// 上传配置名
	protected String configName;
	
	// PSN地址
	protected String psnUrl;
	
	// 原文件名
	protected String fileName;
	
	// 文件路径
	protected String filePath;
	
	// 扩展名
	protected String fileExte;
	
	// 文件大小
	protected Long fileLength;
	
	// EXIF信息
	protected String fileExif;
	
	// IP
	protected String ip;
	
	// 时间
	protected Long time;
	
	// 关键字
	protected String keywords;
	
	// 描述
	protected String description;
	
	// 下载次数
	protected Long downloads;
	
	// 缩略图(JSON)
	protected String thumbStore;
	
	// 水印图(JSON)
	protected String waterStore;
	
	// 副本(JSON)
	protected String copyStore;
	
	public String getAppId () {
		return appId;
	}
	
	public void setAppId (String appId) {
		this.appId = appId;
	}
	
	public String getUserId () {
		return userId;
	}
	
	public void setUserId (String userId) {
		this.userId = userId;
	}
	
	public String getFolderId () {
		return folderId;
	}
	
	public void setFolderId (String folderId) {
		this.folderId = folderId;
	}
	
	public String getName () {
		return name;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public Integer getIsOpen () {
		return isOpen;
	}
	
	public void setIsOpen (Integer isOpen) {
		this.isOpen = isOpen;
	}
	
	public Integer getIsImage () {
		return isImage;
	}
	
	public void setIsImage (Integer isImage) {
		this.isImage = isImage;
	}
	
	public String getConfigName () {
		return configName;
	}
	
	public void setConfigName (String configName) {
		this.configName = configName;
	}
	
	public String getPsnUrl () {
		return psnUrl;
	}
	
	public void setPsnUrl (String psnUrl) {
		this.psnUrl = psnUrl;
	}
	
	public String getFileName () {
		return fileName;
	}
	
	public void setFileName (String fileName) {
		this.fileName = fileName;
	}
	
	public String getFilePath () {
		return filePath;
	}
	
	public void setFilePath (String filePath) {
		this.filePath = filePath;
	}
	
	public String getFileExte () {
		return fileExte;
	}
	
	public void setFileExte (String fileExte) {
		this.fileExte = fileExte;
	}
	
	public Long getFileLength () {
		return fileLength;
	}
	
	public void setFileLength (Long fileLength) {
		this.fileLength = fileLength;
	}
	
	public String getFileExif () {
		return fileExif;
	}
	
	public void setFileExif (String fileExif) {
		this.fileExif = fileExif;
	}
	
	public String getIp () {
		return ip;
	}
	
	public void setIp (String ip) {
		this.ip = ip;
	}
	
	public Long getTime () {
		return time;
	}
	
	public void setTime (Long time) {
		this.time = time;
	}
	
	public String getKeywords () {
		return keywords;
	}
	
	public void setKeywords (String keywords) {
		this.keywords = keywords;
	}
	
	public String getDescription () {
		return description;
	}
	
	public void setDescription (String description) {
		this.description = description;
	}
	
	public Long getDownloads () {
		return downloads;
	}
	
	public void setDownloads (Long downloads) {
		this.downloads = downloads;
	}
	
	public String getThumbStore () {
		return thumbStore;
	}
	
	public void setThumbStore (String thumbStore) {
		this.thumbStore = thumbStore;
	}
	
	public String getWaterStore () {
		return waterStore;
	}
	
	public void setWaterStore (String waterStore) {
		this.waterStore = waterStore;
	}
	
	public String getCopyStore () {
		return copyStore;
	}
	
	public void setCopyStore (String copyStore) {
		this.copyStore = copyStore;
	}
	
	/**
	 * Parses the column on every call. Because the column is a String, edits to the returned map
	 * are kept only when the map is passed back to setThumbStoreMap. The watermark and copy
	 * accessors below work the same way.
	 */
	@Transient
	public Map <String, UploadStore> getThumbStoreMap () {
		return toStoreMap (thumbStore);
	}
	
	@Transient
	public void setThumbStoreMap (Map <String, UploadStore> map) {
		// Replaces the whole column; a null or empty map is written as the JSON of an empty map
		// instead of leaving the column null.
		thumbStore = toStoreJson (map);
	}
	
	@Transient
	public Map <String, UploadStore> getWaterStoreMap () {
		return toStoreMap (waterStore);
	}
	
	@Transient
	public void setWaterStoreMap (Map <String, UploadStore> map) {
		waterStore = toStoreJson (map);
	}
	
	@Transient
	public Map <String, UploadStore> getCopyStoreMap () {
		return toStoreMap (copyStore);
	}
	
	@Transient
	public void setCopyStoreMap (Map <String, UploadStore> map) {
		copyStore = toStoreJson (map);
	}
	
	// JSON转存储Map
	private static Map <String, UploadStore> toStoreMap (String json) {
		// An empty or null string gives null without any parsing.
		if (Grapes.isEmpty (json)) {
			return null;
		}
		// A parse failure also gives null, so a caller cannot tell malformed text from an empty
		// column.
		try {
			// The TypeReference supplies the full generic type Map<String, UploadStore> to the
			// parser, and the raw Map cast fits the result to the declared return type.
			return (Map) JSON.toObject (json, new TypeReference <Map <String, UploadStore>> () {});
		} catch (Exception e) {
			return null;
		}
	}
	
	// 存储Map转JSON
	private static String toStoreJson (Map <String, UploadStore> map) {
		// Null and empty maps both become a new empty LinkedHashMap, so toJson never receives
		// null.
		if (Grapes.isEmpty (map)) {
			map = new LinkedHashMap <String, UploadStore> ();
		}
		return JSON.toJson (map);
	}
	
	@Override
	@Transient
	public void onSave () {
		// Only nulls are replaced: a record saved with fileLength and downloads null stores 0 and
		// 0, while an explicit size is kept.
		if (isOpen == null) {
			setIsOpen (0);
		}
		if (isImage == null) {
			setIsImage (0);
		}
		if (fileLength == null) {
			setFileLength (0L);
		}
		if (downloads == null) {
			setDownloads (0L);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		onSave ();
	}
	
	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",appId=" + appId + ",userId=" + userId + ",folderId=" + folderId + ",name=" + name + ",isOpen=" + isOpen + ",isImage=" + isImage + ",configName=" + configName + ",psnUrl=" + psnUrl + ",fileName=" + fileName + ",filePath=" + filePath + ",fileExte=" + fileExte + ",fileLength=" + fileLength + ",fileExif=" + fileExif + ",ip=" + ip + ",time=" + time + ",keywords=" + keywords + ",description=" + description + ",downloads=" + downloads + ",thumbStore=" + thumbStore + ",waterStore=" + waterStore + ",copyStore=" + copyStore + "]";
	}
}
