/*
 * Shows the upload form and takes the upload post, both driven by the upload settings under one
 * key. add() passes the configured size limit, formatted with a unit, and the allowed pattern to
 * the view. save() fails as JSON when the settings are missing or no files arrived. Otherwise it
 * tags the files with the logged-in user's id and hands them to getAttachment, then answers with
 * the resulting attachment list.
 */
package ixnolia.action;

import grapes.Files;
import grapes.Grapes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.config.bean.Upload;

/**
 * 上传 UserCenter
 */
public class UploadAction extends UserCenter {

	/**
	 * Both add and save read the upload settings through this key, so changing it changes both the
	 * shown limits and how files are stored.
	 */
	private String uploadKey = "attach";						// 上传文件Key
	
	/**
	 * 上传界面
	 * 
	 * @return 字符串:字符串
	 */
	public String add() {
		Map<Object, Object> uploadMap = new HashMap<Object, Object>();
		Upload uploadConfig = getUploadConfig(uploadKey);
		if(Grapes.isNotEmpty(uploadConfig)) {
			uploadMap.put("size", 		Files.getFileSizeUnit(uploadConfig.getSize()));
			uploadMap.put("pattern", 	uploadConfig.getPattern());
		}
		setAttribute("upload",	uploadMap);
		return "input";
	}
	
	/**
	 * 上传保存
	 * 
	 * @return 字符串:字符串
	 */
	public String save() {
		if(Grapes.isEmpty(getUploadConfig(uploadKey))) {										// 上传错误
			return json(false, getMessageValue("global.upload_is_error"));
		}
		
		List files = getUploadFiles();														// 多个文件
		if(files.isEmpty()) {	
			return json(false, getMessageValue("global.upload_is_empty"));	// 上传文件为空
		}
		boolean flag = false;
		String msg = null;
		List attachmentList = null;
		Map parameterMap = new HashMap();
		// An anonymous upload still goes through, just without a userId in the parameters.
		if(Grapes.isNotEmpty(getLoginUser())) {
			parameterMap.put("userId", getLoginUser().getId());
		}
		attachmentList	= getAttachment(uploadKey, parameterMap, files, getParameterValues("name"), null);
		// getAttachment returning no attachments is the only failure signal here, so partial
		// success counts as success.
		if(attachmentList.isEmpty()) {
			msg = getMessageValue("global.upload_config_error");														// 上传失败
		}else{
			msg = getMessageValue("global.upload_success");																	// 上传成功
			flag = true;
		}
		return json(flag, msg, attachmentList);
	}
	
}
