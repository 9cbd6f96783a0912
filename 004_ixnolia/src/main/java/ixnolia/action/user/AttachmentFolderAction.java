/*
 * Lists the login user's attachment folders. It also deletes selected folders together with the
 * attachments they hold, skipping folders that are missing or owned by another user.
 */
package ixnolia.action.user;

import java.util.Map;

import ixnolia.entity.AttachmentFolder;

// ----------------------------------------------------------------------------------|
// Action:       AttachmentFolderAction
// ----------------------------------------------------------------------------------|
public class AttachmentFolderAction extends BaseUser {

	/**
	 * 查询分页列表
	 */
	public String list() {
		// 添加参数 获取用户文件夹列表
	    Map<String, String> parameterMap = getParameterMap(false);
	    parameterMap.put("userId", getLoginUser().getId());
	    pager = attachmentFolderService.findPager(parameterMap, pager);
		setAttribute("pager", pager);
		return "list";
	}
	
	/**
	 * 删除
	 */
	public String delete() {
		AttachmentFolder attachmentFolder = null;
		for (String folderId : ids) {
			attachmentFolder = (AttachmentFolder) attachmentFolderService.get(folderId);
			if (attachmentFolder != null && getLoginUser().getId().equals(attachmentFolder.getUserId())) {			// 判断越权访问
				// Attachments in the folder are removed first and the folder after, so no
				// attachment is left pointing at a deleted folder.
				attachmentService.delete(attachmentService.getFolderList(attachmentFolder.getId()));
				attachmentFolderService.delete(folderId);
			}
		}
		return "success";
	}	

}
