/*
 * Service contract for UserApp entities, adding a getAppId lookup by name, with or without a
 * password.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.UserApp;

public interface UserAppService extends Service<UserApp, String> {
	
	public UserApp getAppId(String name, String password);
	
	public UserApp getAppId(String name);
	
}
