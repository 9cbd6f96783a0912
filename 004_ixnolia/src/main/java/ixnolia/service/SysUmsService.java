/*
 * Service contract for SysUms entities, adding a list query keyed by a User, an Admin and a Long
 * root.
 */
package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.Admin;
import ixnolia.entity.SysUms;
import ixnolia.entity.User;

public interface SysUmsService extends Service<SysUms, String> {
	
	public List<SysUms> getUserList(User user, Admin admin, Long root);
	
}
