/*
 * Service contract for UserGroup entities with String keys, adding one default-group lookup.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.UserGroup;

public interface UserGroupService extends Service<UserGroup, String> {
	
	public UserGroup getIsDefault();
	
}
