/*
 * Lists attachment folders a page at a time. Deleting a folder first deletes the attachments
 * listed in it, then the folder itself, one folder at a time.
 */
package ixnolia.action.admin;

/**
 * 附件夹管理 BaseAdmin
 */
public class AttachmentFolderAction extends BaseAdmin {

	/**
	 * 列表
	 * 
	 * @return 字符串:字符串
	 */
	public String list() {
		this.pager = attachmentFolderService.findPager(getParameterMap(false), this.pager);
		setAttribute("pager",		this.pager);
		return "list";
	}

	/**
	 * 删除
	 * 
	 * @return 字符串:字符串
	 */
	public String delete() {
		for(String folderId : this.ids) {
			// The folder's attachments go first, so the folder is never deleted while its
			// attachments remain.
			attachmentService.delete(attachmentService.getFolderList(folderId));
			attachmentFolderService.delete(folderId);
		}
		return "success";
	}
	
}
