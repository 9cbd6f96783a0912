/*
 * Lets a logged-in user keep a personal list of apps. add links an existing app to the user, while
 * edit, list, update and delete work only on links whose userId matches the login user. Each link
 * is a UserApp record that copies the app's id and name and adds a sort value. Links are read and
 * written through userAppService, which is fetched by bean name from FireImpl.
 */
package ixnolia.action.user;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;

import java.util.Map;

import ixnolia.entity.App;
import ixnolia.entity.UserApp;
import ixnolia.service.UserAppService;

// ----------------------------------------------------------------------------------|
// Action:       AppAction
// ----------------------------------------------------------------------------------|
public class AppAction extends BaseUser {
	private UserApp userApp;				// 实体类
	/**
	 * Resolved by bean name each time the action object is created.
	 */
	private UserAppService userAppService = (UserAppService) FireImpl.getServiceImpl("userAppServiceImpl");		// Service注入

	/**
	 * 加入到个人系统
	 */
	public String add() {
		// 变量
		String appId = null;		// ID
		App app = null;
		
		// 判断输入
		if (Grapes.isEmpty(getParameter("appId"))) {
			// Failures in add answer with JSON, while a successful add returns the "success"
			// result name.
			return json(false, getMessageValue("global.parameter_error"));
		} else {
			appId = getParameter("appId");
		}
		
		// 查找对象
		app = (App) appService.get(appId);
		
		if (app == null) {		// 为空
			return json(false, getMessageValue("global.data_not_exist"));
		} else {		// 非空
			// Looks for an existing link for this app and user first. Repeated adds therefore keep
			// a single record and ignore the new sort value.
			userApp = userAppService.getAppId(app.getId(), getLoginUser().getId());
			if (userApp == null) {
				userApp = new UserApp();
				userApp.setAppId(app.getId());
				userApp.setName(app.getName());
				userApp.setUserId(getLoginUser().getId());
				userApp.setTime(Dates.getTimeMillis());
				userApp.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
				userAppService.save(userApp);
			}
		}
		
		return "success";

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
		userApp = (UserApp) userAppService.get(id);
		
		// 判断是否存在
		if (userApp == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		} else {
			// 判断越权访问
			if (!getLoginUser().getId().equals(userApp.getUserId())) {		// 尝试跨用户越权修改
				addActionError(getMessageValue("global.denied_cross"));
				return "error";
			}
			
			setAttribute("userApp", userApp);
			return "input";
		}

	}
	
	/**
	 * 查询分页列表
	 */
	public String list() {
	    // 添加参数 获取用户ID列表
	    Map<String, String> parameterMap = getParameterMap(false);
	    // Set after the request is read, so the list is limited to the login user's links whatever
	    // userId the client sends.
	    parameterMap.put("userId", getLoginUser().getId());
	    pager = userAppService.findPager(parameterMap, pager);
		setAttribute("pager", pager);
		return "list";
	}

	/**
	 * 删除
	 */
	public String delete() {
		for (String id : ids) {
			UserApp app = (UserApp) userAppService.get(id);
			// Ids that don't exist or belong to another user are skipped silently, and the result
			// is still "success".
			if (app != null && getLoginUser().getId().equals(app.getUserId()) ) {
				userAppService.delete(app);
			}
		}
		
		return "success";
	}
	
	/**
	 * 保存修改
	 */
	public String update() {		
		// 判断输入
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		// 查找对象
		userApp = (UserApp) userAppService.get(id);
		
		// 判断是否存在
		if (userApp == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		
		// 判断越权访问
		if (!getLoginUser().getId().equals(userApp.getUserId())) {		// 尝试跨用户越权修改
			addActionError(getMessageValue("global.denied_cross"));
			return "error";
		}		
		
		// 赋值
		userApp.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));

		// 更新
		userAppService.update(userApp);
		
		return "success";
	}

}
