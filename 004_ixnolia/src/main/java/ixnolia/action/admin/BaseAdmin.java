/*
 * Base for admin actions, with a begin guard and default result methods for subclasses to
 * override. begin runs the parent's checks first. It then requires a logged-in user, redirecting
 * to the admin login if there is none. Last, it requires an admin with admin purview. Two helpers
 * tell platform managers and platform admins apart by id and role id.
 */
package ixnolia.action.admin;

import ixnolia.action.UserCenter;
import ixnolia.entity.Admin;

// ----------------------------------------------------------------------------------|
// Action:       BaseAdmin
// ----------------------------------------------------------------------------------|
@SuppressWarnings("serial")
public class BaseAdmin extends UserCenter {

	/**
	 * 执行开始
	 */
	protected boolean begin() {
		// 公共权限模块
		boolean result = super.begin();
		// A failing parent check stops here without running the login or purview tests.
		if (!result) return result;

		// 判断用户登录状态
		if (getLoginUser() == null) {
			// Sends users who are not logged in to the admin login page, not the general one.
			setRedirectUrl(loginAdminUrl);
			addActionError(getMessageValue("usercenter.login_operation"));
			return false;
		}

		// 判断管理员权限
		if (getLoginAdmin() == null || !isAdminPurview()) {
			addActionError(getMessageValue("global.no_purview"));
			return false;
		}

		return true;
	}

	/**
	 * 是否平台管理员(管理员ID或角色ID为平台管理员)
	 */
	protected boolean getPlatManager() {
		Admin admin = getLoginAdmin();
		if (admin == null) return false;
		// Either the admin's own id or its role id equal to the manager id is enough.
		return Admin.PLAT_MANAGER_ID.equals(admin.getId()) || Admin.PLAT_MANAGER_ID.equals(admin.getRoleId());
	}

	/**
	 * 是否平台管理角色(不受部门及栏目限制)
	 */
	protected boolean getPlatAdmin() {
		Admin admin = getLoginAdmin();
		if (admin == null) return false;
		// Covers every platform manager, plus any admin whose role is the platform admin role.
		return getPlatManager() || Admin.PLAT_ADMINROLE_ID.equals(admin.getRoleId());
	}

	// 子类可重写的默认方法
	protected String list() {
		return LIST;
	}

	protected String add() {
		return INPUT;
	}

	protected String edit() {
		return INPUT;
	}

	protected String view() {
		return VIEW;
	}

	protected String save() {
		return SUCCESS;
	}

	protected String update() {
		return SUCCESS;
	}

	protected String delete() {
		return SUCCESS;
	}

	protected String post() {
		return "post";
	}

	protected String choose() {
		return "choose";
	}

}
