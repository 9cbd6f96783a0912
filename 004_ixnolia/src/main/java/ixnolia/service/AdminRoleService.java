/*
 * Service contract for AdminRole entities with String keys, adding one default-role lookup.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.AdminRole;

public interface AdminRoleService extends Service<AdminRole, String> {
	
	public AdminRole getIsDefault();
	
}
