/*
 * Service contract for SysUmsUser entities with String keys; it adds nothing to Service.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.SysUmsUser;

public interface SysUmsUserService extends Service<SysUmsUser, String> {
	
}
