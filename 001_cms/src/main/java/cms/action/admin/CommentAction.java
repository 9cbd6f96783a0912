/*
 * Admin handlers for comments. Comments are paged newest first, either for a view or as JSON, and
 * the selected ones can be deleted or given a new status. delete and status act only on comments
 * whose department id appears in the logged-in admin's department getIdChildids list, and they
 * skip the other ids in ids without reporting them. The department and comment fields are
 * overwritten on each call and on each loop pass.
 */
package cms.action.admin;

import cms.entity.Comment;
import cms.service.CommentService;
import cms.service.ContentService;

import fire.FireImpl;

import grapes.Grapes;

import java.util.HashMap;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.action.admin.BaseAdmin;
import ixnolia.entity.Department;

public class CommentAction extends BaseAdmin {
	
	private Department department;
	private Comment comment;
	
	private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
	private CommentService commentService = (CommentService) FireImpl.getServiceImpl("cms", "commentServiceImpl");
	
	@Override
	public String list() {
		Map queryMap = getParameterMap(false);
		// These puts come after the request parameters are read, so they override any orderBy or
		// order that the request sent.
		queryMap.put("orderBy", "time");
		queryMap.put("order", "desc");
		pager = commentService.findPager(queryMap, pager);
		setAttribute("pager", pager);
		setAttribute("content", contentService.get(getParameter("contentId")));
		return "list";
	}
	
	public String listJSON() {
		Map queryMap = getParameterMap(false);
		queryMap.put("orderBy", "time");
		queryMap.put("order", "desc");
		pager = commentService.findPager(queryMap, pager);
		// The JSON payload holds the page number, the total count, the page count and the rows of
		// the current page.
		Map dataMap = new HashMap();
		dataMap.put("page", pager.getPageNumber());
		dataMap.put("total", pager.getTotalCount());
		dataMap.put("count", pager.getPageCount());
		dataMap.put("list", pager.getResults());
		return json(true, getMessageValue("global.success"), dataMap);
	}
	
	@Override
	public String delete() {
		department = getLoginAdmin().getDepartment();
		if (Grapes.isEmpty(department)) {
			return json(false, getMessageValue("usercenter.user_department_not_exist"));
		}
		for (String id : ids) {
			comment = (Comment) commentService.get(id);
			// inArray returns an index, so > -1 means the comment's department is in the admin's
			// list. A null comment, meaning an unknown id, is skipped.
			if(comment != null && Grapes.inArray(department.getIdChildids(), comment.getDepartmentId()) > -1){
				commentService.delete(comment);
			}
		}
		// "success" is returned even when no comment matched.
		return "success";
	}
	
	public String status() {
		department = getLoginAdmin().getDepartment();
		if (Grapes.isEmpty(department)) {
			return json(false, getMessageValue("usercenter.user_department_not_exist"));
		}
		for (String id : ids) {
			comment = (Comment) commentService.get(id);
			if (comment != null && Grapes.inArray(department.getIdChildids(), comment.getDepartmentId()) > -1) {
				// Every matched comment gets the same status value, parsed once per comment from
				// the same request parameter.
				comment.setStatus(Grapes.isInteger(getParameter("status"), Comment.STATUS));
				commentService.update(comment);
			}
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}
	
}
