/*
 * Admin views over content operation logs. list pages through the log rows newest first and adds
 * to each row its user, its content and a color taken from ContentLog.ACTION_COLOR by the row's
 * action. delete removes the chosen logs and clear removes all of them. admin runs list for its
 * request attributes and returns a different result name.
 */
package cms.action.admin;

import cms.entity.ContentLog;
import cms.service.ContentLogService;
import cms.service.ContentService;

import fire.FireImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

public class ContentLogAction extends BaseAdmin {
	
	private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
	private ContentLogService contentLogService = (ContentLogService) FireImpl.getServiceImpl("cms", "contentLogServiceImpl");
	
	/**
	 * 文档操作日志查看
	 */
	@Override
	public String list() {
		Map parameters = getParameterMap(false);
		
		parameters.put("orderBy", "time");
		parameters.put("order", "desc");
		pager = contentLogService.findPager(parameters, pager);
		if (pager.getResults() != null) {
			// 防止重复查询操作记录的用户和文档
			Map users = new HashMap();
			Object loginUser = null;
			Map contents = new HashMap();
			Object content = null;
			for (Map log : (List<Map>) (List) pager.getResults()) {
				String userId = (String) log.get("userId");
				String contentId = (String) log.get("contentId");
				if (!users.containsKey(userId)) {
					users.put(userId, this.userService.get(userId));
				}
				log.put("user", users.get(userId));
				if (!contents.containsKey(contentId)) {
					contents.put(contentId, this.contentService.get(contentId));
				}
				log.put("content", contents.get(contentId));
				log.put("color", ContentLog.ACTION_COLOR.get((String)log.get("action")));
			}
		}
		setAttribute("pager", pager);
		return "list";
	}
	
	/**
	 * 后台日志查看
	 */
	public String admin() {
		// The return value of list is ignored; only the pager attribute it sets is kept.
		this.list();
		return "admin";
	}
	
	@Override
	public String delete() {
		this.contentLogService.delete(ids);
		return "success";
	}
	
	/**
	 * 清空日志数据
	 */
	public String clear() {
		this.contentLogService.clear();
		return "success";
	}
}
