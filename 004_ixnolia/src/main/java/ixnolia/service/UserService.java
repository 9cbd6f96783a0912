/*
 * Service contract for User entities. It adds lookups by username, email and mobile, each paired
 * with a boolean check that also takes an exceptId. It also declares salt and password helpers and
 * user and cookie verification.
 */
package ixnolia.service;

import fire.service.Service;

import ixnolia.entity.User;

public interface UserService extends Service<User, String> {
	
	public User getUsername(String value);
	
	public boolean isUsername(String value, String exceptId);
	
	public User getEmail(String value);
	
	public boolean isEmail(String value, String exceptId);
	
	public User getMobile(String value);
	
	public boolean isMobile(String value, String exceptId);
	
	public boolean isVerifyUser(User entity, String encPassword, Object... values);
	
	public String getSalt();
	
	/**
	 * getPassword and the two verifiers accept trailing varargs values, so callers can pass extra
	 * inputs.
	 */
	public String getPassword(String encPassword, String salt, Object... values);
	
	/**
	 * getCookieAnti returns a String from the same userId, token and values that isVerifyCookie
	 * checks as anti.
	 */
	public boolean isVerifyCookie(String userId, String token, String anti, Object... values);
	
	public String getCookieAnti(String userId, String token, Object... values);
	
}
