/*
 * Manages admin roles. The input form lists the root "admin" purview tree, and the chosen purview
 * is stored as the raw parameter string. delete keeps at least one role unselected and skips the
 * two reserved platform ids. save and update both check that a name is present, and only save sets
 * isSystem.
 */
package ixnolia.action.admin;

import fire.entity.Entity;

import grapes.Grapes;

import ixnolia.entity.Admin;
import ixnolia.entity.AdminRole;

/**
 * AdminRole BaseAdmin
 */
public class AdminRoleAction extends BaseAdmin {

	private AdminRole adminRole;
	
	/**
	 * 创建
	 * 
	 * @return 字符串:字符串
	 */
	public String add() {
		// edit loads the same root tree, so add and edit share one input view.
		setAttribute("treeList",		purviewService.getRootList("admin"));
		return "input";
	}
	
	/**
	 * 编辑
	 * 
	 * @return 字符串:字符串
	 */
	public String edit() {
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));			// ID不能为空
			return "error";
		}
		this.adminRole = (AdminRole) adminRoleService.get(this.id);
		if(this.adminRole == null) {
			addActionError(getMessageValue("global.data_not_exist"));			// 数据不存在
			return "error";
		}
		setAttribute("adminRole",	this.adminRole);
		setAttribute("treeList",	purviewService.getRootList("admin"));
		return "input";
	}
	
	/**
	 * 列表
	 * 
	 * @return 字符串:字符串
	 */
	public String list() {
		this.pager = adminRoleService.findPager(getParameterMap(false), this.pager);
		setAttribute("pager",		this.pager);
		return "list";
	}
	
	/**
	 * 删除
	 * 
	 * @return 字符串:字符串
	 */
	public String delete() {
		int count = this.ids.length;
		// This guard answers as JSON with a failure message, while a normal delete returns the
		// "success" view.
		if(count >= adminRoleService.getCount()) {									// 至少保留一条数据
			return json(false,  getMessageValue("global.retain_one_data"));
		}
		for(String id : this.ids){				
			// 平台保留的数据不可删除
			if(!id.equals(Admin.PLAT_MANAGER_ID) && !id.equals(Admin.PLAT_ADMINROLE_ID)) {
				adminRoleService.delete(id);
			}
		}
		return "success";
	}
	
	/**
	 * 保存
	 * 
	 * @return 字符串:字符串
	 */
	public String save() {
		if(Grapes.isEmpty(getParameter("name"))) {						// 名称不能为空
			addActionError(getMessageValue("global.name_not_empty"));
			return "error";
		}
		String name = getParameter("name");
		this.adminRole = new AdminRole();
		this.adminRole.setName(name);
		// A missing or non-numeric sort falls back to Entity.SORT, and flags fall back to 0.
		this.adminRole.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		this.adminRole.setIsDefault(Grapes.isInteger(getParameter("isDefault"), 0));
		this.adminRole.setIsSystem(Grapes.isInteger(getParameter("isSystem"), 0));
		this.adminRole.setPurview(getParameter("purview"));
		this.adminRole.setRemark(getParameter("remark"));
		this.adminRole = (AdminRole) adminRoleService.save(this.adminRole);
		return "success";
	}

	/**
	 * 更新
	 * 
	 * @return 字符串:字符串
	 */
	public String update() {
		// The name is checked before the id, so a request missing both reports the missing name.
		if(Grapes.isEmpty(getParameter("name"))) {
			addActionError(getMessageValue("global.name_not_empty"));	// 名称不能为空
			return "error";
		}
		String name = getParameter("name");
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));			// ID不能为空
			return "error";
		}
		this.adminRole = (AdminRole) adminRoleService.get(this.id);
		if(this.adminRole == null) {
			addActionError(getMessageValue("global.data_not_exist"));			// 数据不存在
			return "error";
		}
		
		this.adminRole.setName(name);
		this.adminRole.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		this.adminRole.setIsDefault(Grapes.isInteger(getParameter("isDefault"), 0));
		// isSystem is not touched, so it keeps the value set when the role was created.
		this.adminRole.setPurview(getParameter("purview"));
		this.adminRole.setRemark(getParameter("remark"));
		adminRoleService.update(this.adminRole);
		return "success";
	}

}
