/*
 * Gives a read-only view and a paged list of apps. Each call checks first for a logged-in user,
 * sending anonymous callers toward the login URL, and then checks admin purview. Only after both
 * checks does it load data.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Grapes;

import ixnolia.action.UserCenter;
import ixnolia.entity.App;
import ixnolia.service.AppService;

/**
 * App UserCenter
 */
public class AppAction extends UserCenter {

	private App app;
	private AppService appService = (AppService) FireImpl.getServiceImpl("appServiceImpl");
	
	/**
	 * 查看
	 * 
	 * @return 字符串:字符串
	 */
	public String view() {
		// The login check runs before the purview check, so an anonymous caller gets the login
		// redirect rather than the no-purview message.
		if(getLoginUser() == null) {
			setRedirectUrl(loginUrl);
			addActionError(getMessageValue("usercenter.login_operation"));
			return "error";
		}
		if(!isAdminPurview()) {
			addActionError(getMessageValue("global.no_purview"));
			return "error";
		}
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		// The lookup uses the bound id field, while the check above reads the raw "id" parameter.
		this.app = (App) appService.get(this.id);
		if(this.app == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("appInfo",	this.app);
		return "view";
	}
	
	/**
	 * 列表
	 * 
	 * @return 字符串:字符串
	 */
	public String list() {
		if(getLoginUser() == null) {
			setRedirectUrl(loginUrl);
			addActionError(getMessageValue("usercenter.login_operation"));
			return "error";
		}
		if(!isAdminPurview()) {
			addActionError(getMessageValue("global.no_purview"));
			return "error";
		}
		this.pager = appService.findPager(getParameterMap(false), this.pager);
		setAttribute("pager",		this.pager);
		return "list";
	}
	
}
