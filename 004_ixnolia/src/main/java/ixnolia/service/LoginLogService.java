/*
 * Service contract for LoginLog entities, adding a per-user list filtered by an int type.
 */
package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.LoginLog;
import ixnolia.entity.User;

public interface LoginLogService extends Service<LoginLog, String> {
	
	public List<LoginLog> getUserList(User user, int type);
	
}
