/*
 * Admin actions on user accounts: view, edit, list, choose, password reset, lock, unlock, delete
 * and update. Each single-record action checks the "id" parameter, then loads the user through
 * userService using the base class's id field and keeps it in the user field. Group "1" is tied to
 * an Admin record: update creates, refreshes or deletes that record as a user moves into or out of
 * group "1", and delete removes the detail and admin records before the user. Lock and delete
 * refuse a selection at least as large as the user count.
 */
package ixnolia.action.admin;

import grapes.Dates;
import grapes.Grapes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.Admin;
import ixnolia.entity.AdminRole;
import ixnolia.entity.User;
import ixnolia.entity.UserDetail;
import ixnolia.entity.UserGroup;

/**
 * 用户(USER)
 */
@SuppressWarnings("unchecked")
public class UserAction extends BaseAdmin {
	/** 当前对象 */
	private User user;
	/**
	 * Set by delete() to the last detail record it loaded; read through getUserDetail().
	 */
	private UserDetail userDetail;
	/**
	 * Set by view() and update(); read through getAdmin().
	 */
	private Admin admin;

	/**
	 * password
	 * @return
	 */
	public String password() {
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		user = (User) userService.get(id);
		if (user == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("user", user);
		return "password";
	}

	/**
	 * password update
	 * @return
	 */
	public String passwordUpdate() {
		String password = null;
		if (Grapes.isEmpty(getParameter("password"))) {
			addActionError(getMessageValue("global.new_password_not_empty"));
			return "error";
		}
		password = getParameter("password");
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		user = (User) userService.get(id);
		if (user == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		// A fresh salt is made for each reset and stored beside the new hash, so the hash and salt
		// always change together.
		String salt = userService.getSalt();
		user.setPassword(userService.getPassword(password, salt));
		user.setSalt(salt);
		userService.update(user);
		return "success";
	}

	/**
	 * view
	 * @return
	 */
	public String view() {
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		user = (User) userService.get(id);
		if (user == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		// The detail, the group and, for admins, the role are attached so the view gets one
		// populated object.
		user.setUserDetail((UserDetail) userDetailService.get(user.getId()));
		user.setUserGroup((UserGroup) userGroupService.get(user.getGroupId()));
		setAttribute("user", user);
		admin = (Admin) adminService.get(user.getId());
		if (admin != null) {
			admin.setAdminRole((AdminRole) adminRoleService.get(admin.getRoleId()));
		}
		setAttribute("admin", admin);
		return "view";
	}

	/**
	 * edit
	 * @return
	 */
	public String edit() {
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		user = (User) userService.get(id);
		if (user == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("user", user);
		setAttribute("userGroupList", userGroupService.getList());
		return "input";
	}

	/**
	 * list
	 * @return
	 */
	public String list() {
		pager = userService.findPager(getParameterMap(false), pager);
		if (pager.getResults() != null) {
			// Groups and details are fetched once per distinct id on the page and cached in these
			// maps.
			Map<String, Object> userGroup = new HashMap<String, Object>();
			Map<String, Object> userDetail = new HashMap<String, Object>();
			for (Map<String, Object> obj : (List<Map<String, Object>>) (List) pager.getResults()) {
				String groupId = (String) obj.get("groupId");
				if (!userGroup.containsKey(groupId)) {
					userGroup.put(groupId, userGroupService.get(groupId));
				}
				obj.put("userGroup", userGroup.get(groupId));
				String userId = (String) obj.get("id");
				if (!userDetail.containsKey(userId)) {
					userDetail.put(userId, userDetailService.get(userId));
				}
				obj.put("userDetail", userDetail.get(userId));
			}
		}
		setAttribute("pager", pager);
		setAttribute("userGroupList", userGroupService.getList());
		return "list";
	}

	/**
	 * choose
	 * @return
	 */
	public String choose() {
		// Reuses list() for the same pager and attributes and only changes the view name.
		list();
		return "choose";
	}

	/**
	 * delete
	 * @return
	 */
	public String delete() {
		// Compares the number of selected ids with the total count, so selecting 3 of 3 users is
		// refused; the ids are counted, not checked for existence.
		if (ids.length >= userService.getCount()) {
			addActionError(getMessageValue("global.retain_one_data"));
			return "error";
		}
		// Detail and admin records are removed before the user record itself.
		for (String id : ids) {
			userDetail = (UserDetail) userDetailService.get(id);
			if (userDetail != null) {
				userDetailService.delete(userDetail);
			}
			Admin admin = (Admin) adminService.get(id);
			if (admin != null) {
				adminService.delete(admin);
			}
			userService.delete(id);
		}
		return "success";
	}

	/**
	 * lock
	 * @return
	 */
	public String lock() {
		if (ids.length >= userService.getCount()) {
			addActionError(getMessageValue("global.retain_one_data"));
			return "error";
		}
		for (String id : ids) {
			user = (User) userService.get(id);
			if (user != null) {
				// Locking stamps the current time and sets the expiry to 0.
				user.setIsLock(1);
				user.setLockTime(Dates.getTimeMillis());
				user.setLockExpiry(0);
				userService.update(user);
			}
		}
		return "success";
	}

	/**
	 * unlock
	 * @return
	 */
	public String unlock() {
		for (String id : ids) {
			user = (User) userService.get(id);
			if (user != null) {
				user.setIsLock(0);
				// Unlocking clears the lock time and resets the expiry to 0.
				user.setLockTime(null);
				user.setLockExpiry(0);
				userService.update(user);
			}
		}
		return "success";
	}

	/**
	 * update
	 * @return
	 */
	public String update() {
		String adminRoleId = null;
		String departmentId = null;
		String groupId = null;
		String remark = null;
		int isLock = 0;
		int lockExpiry = 0;
		int isRepeated = 0;
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		if (Grapes.isEmpty(getParameter("groupId"))) {
			addActionError(getMessageValue("usercenter.group_not_empty"));
			return "error";
		}
		groupId = getParameter("groupId");
		// Missing or non-numeric flags fall back to 0.
		isLock = Grapes.isInteger(getParameter("isLock"), 0);
		lockExpiry = Grapes.isInteger(getParameter("lockExpiry"), 0);
		isRepeated = Grapes.isInteger(getParameter("isRepeated"), 0);
		user = (User) userService.get(id);
		if (user == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		// Moving out of group "1" deletes the user's admin record; staying in "1" leaves it
		// untouched.
		if ("1".equals(user.getGroupId())) {
			if (!"1".equals(groupId)) {
				adminService.delete(id);
			}
		} else {
			// Moving into group "1" uses the default role, or null when none is marked default,
			// and creates or refreshes an Admin named after the username; departmentId and remark
			// are still null here, so they are written as null.
			if ("1".equals(groupId)) {
				AdminRole role = adminRoleService.getIsDefault();
				if (role != null) {
					adminRoleId = role.getId();
				}
				String name = user.getUsername();
				admin = (Admin) adminService.get(id);
				if (admin == null) {
					admin = new Admin();
					admin.setId(user.getId());
					admin.setRoleId(adminRoleId);
					admin.setDepartmentId(departmentId);
					admin.setName(name);
					admin.setTime(Dates.getTimeMillis());
					admin.setRemark(remark);
					admin.setIsDisabled(0);
					admin = (Admin) adminService.save(admin);
				} else {
					admin.setRoleId(adminRoleId);
					admin.setDepartmentId(departmentId);
					admin.setName(name);
					admin.setTime(Dates.getTimeMillis());
					admin.setRemark(remark);
					admin.setIsDisabled(0);
					adminService.update(admin);
				}
			}
		}
		user.setGroupId(groupId);
		user.setIsRepeated(isRepeated);
		user.setIsLock(isLock);
		// The lock time is set only when locking; saving with isLock 0 keeps the old lock time.
		if (isLock == 1) {
			user.setLockTime(Dates.getTimeMillis());
		}
		user.setLockExpiry(lockExpiry);
		userService.update(user);
		return "success";
	}

	protected User getUser() {
		return user;
	}

	protected UserDetail getUserDetail() {
		return userDetail;
	}

	protected Admin getAdmin() {
		return admin;
	}

}
