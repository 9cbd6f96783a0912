/*
 * Builds the admin home menu. Platform managers get every top-level "admin" purview. Other admins
 * get the ones their role grants, and the list is null when they have no role.
 */
package ixnolia.action.admin;

import java.util.List;

import ixnolia.entity.AdminRole;

/**
 * [后台管理]
 */
public class IndexAction extends BaseAdmin {
	
	public String execute() {
		List purviewList = null;
		
		// 判断管理员权限
		if (getPlatManager()) {
			// 获取所有授权一级权限列表
			purviewList = purviewService.getRootList("admin", false);
		} else {
			AdminRole adminRole = (getLoginAdmin()).getAdminRole();
			if (adminRole != null) {
				// 获取角色授权的一级权限列表
				purviewList = purviewService.getIdRootList(adminRole.getPurview(), "admin", false);
			}
		}
		setAttribute("purviewList", purviewList);
		
		return "index";
	}
	
}
