/*
 * Gives a logged-in user access to their own attachments: view, edit, list, batch update and
 * delete, plus an upload step and forms that offer the user's folders. Every method that loads an
 * attachment compares its userId with the login user before showing or changing it. list scopes
 * the query by adding userId to the parameters. Batch update walks the ids array in step with
 * parallel name, keywords and description arrays.
 */
package ixnolia.action.user;

import grapes.Grapes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.Attachment;
import ixnolia.entity.AttachmentFolder;

// ----------------------------------------------------------------------------------|
// Action:       AttachmentAction
// ----------------------------------------------------------------------------------|
public class AttachmentAction extends BaseUser {
	private Attachment attachment;				// 实体类
	private AttachmentFolder attachmentFolder;	// 实体类

	/**
	 * 显示
	 */
	public String view() {
		// view loads by the id field with no empty-id check first; a null result ends in
		// data_not_exist.
		attachment = (Attachment) attachmentService.get(id);
		
		// 判断是否存在
		if (attachment == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		
		// 判断越权访问
		if (!getLoginUser().getId().equals(attachment.getUserId())) {		// 尝试跨用户越权访问
			addActionError(getMessageValue("global.denied_cross"));
			return "error";
		}
		
		// The folder is fetched only after the ownership check passes.
		attachmentFolder = (AttachmentFolder) attachmentFolderService.get(attachment.getFolderId());
		
		setAttribute("attachmentFolder", attachmentFolder);
		setAttribute("attachment", attachment);
		return "view";
	}

	/**
	 * 准备添加
	 */
	public String add() {
		setAttribute("attachmentFolderList", attachmentFolderService.getUserList(getLoginUser().getId()));
		return "input";
	}
	
	/**
	 * 保存上传
	 */
	public String upload() {
		List uploadFiles = getUploadFiles();
		// Uploaded files are passed to getAttachment with an empty map and null for the last two
		// arguments. Its result is shown back on the input form as attachmentList.
		setAttribute("attachmentList", getAttachment("attachment", new HashMap<String, Object>(), uploadFiles, null, null));				
		return "input";
	}

	/**
	 * 准备修改
	 */
	public String edit() {
		// 判断输入
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		// 查找对象
		attachment = (Attachment) attachmentService.get(id);
		
		// 判断是否存在
		if (attachment == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		
		// 判断越权访问
		if (!getLoginUser().getId().equals(attachment.getUserId())) {		// 尝试跨用户越权访问
			addActionError(getMessageValue("global.denied_cross"));
			return "error";
		}

		setAttribute("attachmentFolderList", attachmentFolderService.getUserList(getLoginUser().getId()));
		setAttribute("attachment", attachment);
		return "input";
	}

	/**
	 * 查询分页列表
	 */
	public String list() {
		// 添加参数 获取用户附件列表
	    Map<String, String> parameterMap = getParameterMap(false);
	    parameterMap.put("userId", getLoginUser().getId());
	    pager = attachmentService.findPager(parameterMap, pager);
		setAttribute("pager", pager);
		return "list";
	}

	/**
	 * 删除
	 */
	public String delete() {
		for (String attachmentId : ids) {
			attachment = (Attachment) attachmentService.get(attachmentId);
			// Ownership here is compared ignoring case, unlike the exact equals used in view, edit
			// and update.
			if (Grapes.isNotEmpty(attachment)) {								// 判断是否存在
				if (attachment.getUserId().equalsIgnoreCase(getLoginUser().getId()) ) {		// 判断越权访问
					attachmentService.delete(attachment);
				}
			}
		}
		
		return "success";
	}

	/**
	 * 保存修改
	 */
	public String update() {
		// 判断输入
		if (Grapes.isEmpty(ids)) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		// 变量
		String[] names = null;			// 名称
		String[] keywords = null;		// 关键词
		String[] descriptions = null;	// 描述
		
		names = getParameterValues("name");
		keywords = getParameterValues("keywords");
		descriptions = getParameterValues("description");
						 		
		// 判断输入
		if (names.length != ids.length ||
				keywords.length != ids.length ||
				descriptions.length != ids.length) {
			// Each array must match ids in length, because element i of each array belongs to
			// ids[i]. For example, 2 ids with 1 name is rejected before anything is saved.
			addActionError(getMessageValue("global.parameter_error"));
			return "error";		// 返回
		}
				
		for (int i = 0; i < ids.length; i++) {
			// 查找对象
			attachment = (Attachment) attachmentService.get(ids[i]);
			
			// 判断是否存在
			if (attachment == null) {
				// Missing or foreign attachments are skipped without an error, so the request
				// still returns success.
				continue;		// 跳过
			}
			
			// 判断越权访问
			if (!getLoginUser().getId().equals(attachment.getUserId())) {		// 尝试跨用户越权修改
				continue;		// 跳过
			}
			
			// 赋值
			if (Grapes.isNotEmpty(names[i])) {
				// Only non-empty values overwrite, so a blank field keeps the stored text. For
				// example, with names a and an empty string, the second attachment keeps its old
				// name.
				attachment.setName(names[i]);	
			}
			
			if (Grapes.isNotEmpty(keywords[i])) {
				attachment.setKeywords(keywords[i]);
			}
			
			if (Grapes.isNotEmpty(descriptions[i])) {
				attachment.setDescription(descriptions[i]);
			}
			
			// 更新
			attachmentService.update(attachment);
		}
		
		return "success";
	}

}
