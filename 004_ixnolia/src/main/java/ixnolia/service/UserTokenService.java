/*
 * Service contract for UserToken entities, adding a lookup by token string.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.UserToken;

public interface UserTokenService extends Service<UserToken, String> {
	
	public UserToken getUserToken(String token);
	
}
