/*
 * Lets a logged-in user post guestbook messages and view, list and delete their own. The add form
 * and the list both load the children of dictionary entry "1" as categoryList. view and delete
 * compare the message's userId with the login user, and list filters by it. save takes email,
 * phone and user id from the login account rather than from the request.
 */
package ixnolia.action.user;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Browser;

import java.util.Map;

import ixnolia.entity.Dictionary;
import ixnolia.entity.Guestbook;
import ixnolia.entity.UserDetail;
import ixnolia.service.DictionaryService;
import ixnolia.service.GuestbookService;

// ----------------------------------------------------------------------------------|
// Action:       GuestbookAction
// ----------------------------------------------------------------------------------|
public class GuestbookAction extends BaseUser {
	private Guestbook guestbook;				// 实体类
	/**
	 * Both services are resolved by bean name through FireImpl when the action is created.
	 */
	private GuestbookService guestbookService = (GuestbookService) FireImpl.getServiceImpl("guestbookServiceImpl");		// Service注入
	private DictionaryService dictionaryService = (DictionaryService) FireImpl.getServiceImpl("dictionaryServiceImpl");		// Service注入

	/**
	 * 显示
	 */
	public String view() {
		// 判断输入
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		// 查找对象
		guestbook = (Guestbook) guestbookService.get(id);
		
		// 判断是否存在
		if (guestbook == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		
		// 判断是否有权限
		if (!getLoginUser().getId().equals(guestbook.getUserId())) {
			addActionError(getMessageValue("global.denied_cross"));
			return "error";			// 没有权限查看
		}
		
		setAttribute("guestbook", guestbook);
		return "view";

	}

	/**
	 * 准备添加
	 */
	public String add() {
		Dictionary category = (Dictionary) dictionaryService.get("1");
		setAttribute("categoryList", dictionaryService.getChildrenList(category, false, false));
		return "input";
	}

	/**
	 * 查询分页列表
	 */
	public String list() {
		Map<String, String> parameterMap = getParameterMap(false);
		// userId and orderBy overwrite any values the client sent, so the list shows only this
		// user's messages, ordered by time.
		parameterMap.put("userId", getLoginUser().getId());
		parameterMap.put("orderBy", "time");
	    pager = guestbookService.findPager(parameterMap, pager);
		setAttribute("pager", pager);
		Dictionary category = (Dictionary) dictionaryService.get("1");
		setAttribute("categoryList", dictionaryService.getChildrenList(category, false, false));
		return "list";
	}

	/**
	 * 删除
	 */
	public String delete() {	
		for (String guestbookId : ids) {
			guestbook = (Guestbook) guestbookService.get(guestbookId);
			// Missing or foreign messages are skipped without an error.
			if (guestbook != null && getLoginUser().getId().equals(guestbook.getUserId())) {			// 判断越权访问
				guestbookService.delete(guestbook);
			}
		}
		
		return "success";
	}

	/**
	 * 保存添加
	 */
	public String save() {
		// 变量
		String subject = null;		// 标题
		String content = null;		// 内容
		String name = null;			// 姓名		
		UserDetail userDetail = getLoginUser().getUserDetail();					// 用户信息
		
		// 判断输入
		if (Grapes.isEmpty(getParameter("content"))) {
			addActionError(getMessageValue("global.content_not_empty"));
			return "error";
		} else {
			content = getParameter("content");
		}
		
		if (Grapes.isEmpty(getParameter("subject"))) {
			// Without a subject, one is built from the text of the content, cut to 80 characters
			// with an ellipsis.
			subject = Grapes.substring(Grapes.text(content, true), 80, "…");
		} else {
			subject = getParameter("subject");
		}

		// The nickname is used only when no name was given and the user has a detail record.
		// Otherwise the name parameter is used, even when it is empty.
		if (Grapes.isEmpty(getParameter("name")) && Grapes.isNotEmpty(userDetail)) {
			name = userDetail.getNickname();
		} else {
			name = getParameter("name");
		}
		
		// 赋值
		guestbook = new Guestbook();
		// departmentId, adminId and category are taken from the request as given.
		guestbook.setDepartmentId(getParameter("departmentId"));
		guestbook.setAdminId(getParameter("adminId"));
		guestbook.setCategory(getParameter("category"));
		guestbook.setSubject(subject);
		guestbook.setContent(content);
		guestbook.setName(name);
		guestbook.setEmail(getLoginUser().getEmail());
		guestbook.setPhone(getLoginUser().getMobile());
		// The client IP is read from the current request through Browser.getIP.
		guestbook.setIp(Browser.getIP(getRequest()));																									
		guestbook.setUserId(getLoginUser().getId());
		guestbook.setTime(Dates.getTimeMillis());
		guestbook.setIsPublic(Grapes.isInteger(getParameter("isPublic"), 0));
		guestbook = (Guestbook) guestbookService.save(guestbook);
		
		return "success";
	}

}
