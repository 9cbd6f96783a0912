/*
 * Service contract for UserVerify entities, adding lookups by key and by email.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.UserVerify;

public interface UserVerifyService extends Service<UserVerify, String> {
	
	public UserVerify getKey(String key);
	
	public UserVerify getEmail(String email);
	
}
