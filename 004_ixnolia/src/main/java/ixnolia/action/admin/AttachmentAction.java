/*
 * Lists attachments a page at a time and deletes the selected ids with one service call.
 */
package ixnolia.action.admin;

/**
 * 附件管理 BaseAdmin
 */
public class AttachmentAction extends BaseAdmin {

	/**
	 * 列表
	 * 
	 * @return 字符串:字符串
	 */
	public String list() {
		this.pager = attachmentService.findPager(getParameterMap(false), this.pager);
		setAttribute("pager",		this.pager);
		return "list";
	}

	/**
	 * 删除
	 * 
	 * @return 字符串:字符串
	 */
	public String delete() {
		attachmentService.delete(this.ids);
		return "success";
	}
	
}
