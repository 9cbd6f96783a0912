/*
 * Handles admin pages for user groups. add and edit fill the shared "input" form, list pages
 * through groups, and save, update and delete change stored groups. Each method reads request
 * parameters, checks them and calls userGroupService, then returns a result name. Failures are
 * reported through addActionError with a message looked up by key. The add and edit forms both
 * receive the root purview tree for "user" as treeList.
 */
package ixnolia.action.admin;

import fire.entity.Entity;

import grapes.Grapes;

import ixnolia.entity.UserGroup;

// ----------------------------------------------------------------------------------|
// Action:       UserGroupAction
// ----------------------------------------------------------------------------------|
public class UserGroupAction extends BaseAdmin {
	private UserGroup userGroup;				// 实体类

	/**
	 * 准备添加
	 */
	public String add() {
		// The same tree is set in edit, so the shared input form always has treeList, whether a
		// group is loaded or not.
		setAttribute("treeList", purviewService.getRootList("user"));
		return "input";
	}

	/**
	 * 准备修改
	 */
	public String edit() {
		// 判断输入
		if (Grapes.isEmpty(getParameter("id"))) {
			// The check reads the raw "id" parameter, while the lookup below uses the inherited id
			// field.
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		// 查找对象
		userGroup = (UserGroup) userGroupService.get(id);
		
		// 判断是否存在
		if (userGroup == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		} else {
			setAttribute("userGroup", userGroup);
			setAttribute("treeList", purviewService.getRootList("user"));
			return "input";
		}

	}

	/**
	 * 查询分页列表
	 */
	public String list() {
	    pager = userGroupService.findPager(getParameterMap(false), pager);
		setAttribute("pager", pager);
		return "list";
	}

	/**
	 * 删除
	 */
	public String delete() {
		// Refuses the delete when the number of ids is at least the stored total, so one request
		// cannot remove every group. For example, with 3 groups a request with 3 ids is rejected
		// and one with 2 ids goes through.
		if (ids.length >= userGroupService.getCount()) {
			addActionError(getMessageValue("global.retain_one_data"));
			return "error";
		}
		
		userGroupService.delete(ids);
		
		return "success";
	}

	/**
	 * 保存添加
	 */
	public String save() {
		// 变量
		String name = null;			// 名称
		
		// 判断输入
		if (Grapes.isEmpty(getParameter("name"))) {
			addActionError(getMessageValue("global.name_not_empty"));
			return "error";
		} else {
			name = getParameter("name");
		}
				
		// 赋值
		userGroup = new UserGroup();
		userGroup.setName(name);
		// Entity.SORT is the fallback for sort, and 0 is the fallback for the isDefault and
		// isSystem flags.
		userGroup.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		userGroup.setIsDefault(Grapes.isInteger(getParameter("isDefault"), 0));
		userGroup.setIsSystem(Grapes.isInteger(getParameter("isSystem"), 0));
		userGroup.setPurview(getParameter("purview"));
		userGroup.setRemark(getParameter("remark"));
		// The instance returned by the service replaces the locally built one.
		userGroup = (UserGroup) userGroupService.save(userGroup);
		
		return "success";
	}

	/**
	 * 保存修改
	 */
	public String update() {
		// 变量
		String name = null;			// 名称
		
		// 判断输入
		if (Grapes.isEmpty(getParameter("name"))) {
			addActionError(getMessageValue("global.name_not_empty"));
			return "error";
		} else {
			name = getParameter("name");
		}
		
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		// 查找对象
		userGroup = (UserGroup) userGroupService.get(id);
		
		// 判断是否存在
		if (userGroup == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
				
		// 赋值
		userGroup.setName(name);
		// isSystem is not read here, so an update keeps the value set when the group was created.
		userGroup.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		userGroup.setIsDefault(Grapes.isInteger(getParameter("isDefault"), 0));
		userGroup.setPurview(getParameter("purview"));
		userGroup.setRemark(getParameter("remark"));
		userGroupService.update(userGroup);
		
		return "success";
	}

}
