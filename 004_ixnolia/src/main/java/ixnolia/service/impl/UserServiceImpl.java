/*
 * User service covering lookups by username, email and mobile, the uniqueness checks built on
 * them, and salted password and cookie digests. Each isX check looks up the value and reports
 * whether it belongs to a user other than the given id. A password is checked by recomputing its
 * digest with the stored salt.
 */
package ixnolia.service.impl;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import grapes.Grapes;
import grapes.secret.MD5;

import ixnolia.action.ActionContext;
import ixnolia.dao.UserDao;
import ixnolia.entity.User;
import ixnolia.service.UserService;

/**
 * 用户
 */
public class UserServiceImpl extends ServiceImpl<User, String> implements UserService {
	private UserDao dao = (UserDao)FireImpl.getDaoImpl("userDaoImpl");

	public UserServiceImpl(){ 
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}

	@Override
	public User getUsername(String username) {
		// The value is lowercased before the lookup, and a null username throws
		// NullPointerException.
		return (User)get("username", username.toLowerCase());
	}

	@Override
	public boolean isUsername(String id, String username) {
		User user = getUsername(username);
		if(user != null){
			// With an id, a match on that same user is no conflict: id "a" finding user "a" gives
			// false, while finding user "b" gives true. With an empty id, any match counts as a
			// conflict.
			if(Grapes.isNotEmpty(id)){
				if(id.equals(user.getId())){
					return false;
				}else{
					return true;
				}
			}else{
				return true;
			}
		}
		return false;
	}

	@Override
	public User getEmail(String email) {
		return (User)get("email", email.toLowerCase());
	}

	@Override
	public boolean isEmail(String id, String email) {
		User user = getEmail(email);
		if(user != null){
			if(Grapes.isNotEmpty(id)){
				if(id.equals(user.getId())){
					return false;
				}else{
					return true;
				}
			}else{
				return true;
			}
		}
		return false;
	}

	@Override
	public User getMobile(String mobile) {
		return (User)get("mobile", mobile.toLowerCase());
	}

	@Override
	public boolean isMobile(String id, String mobile) {
		User user = getMobile(mobile);
		if(user != null){
			if(Grapes.isNotEmpty(id)){
				if(id.equals(user.getId())){
					return false;
				}else{
					return true;
				}
			}else{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isVerifyUser(User user, String password, Object... args) {
		// Recomputes the digest with the user's own salt. A null user gives false.
		if(user != null && user.getPassword().equals(getPassword(password, user.getSalt(), args))){
			return true;
		}
		return false;
	}

	@Override
	public String getSalt() {
		return Grapes.random(6, true);
	}

	@Override
	public String getPassword(String password, String salt, Object... args) {
		String code = MD5.encrypt(MD5.encrypt(password) + salt);
		// The salted double MD5 is cut to characters 8 through 27, which makes a 20-character
		// value.
		return code.substring(8, 28);
	}

	@Override
	public boolean isVerifyCookie(String cookie, String username, String salt, Object... args) {
		if(Grapes.isEmpty(cookie) || Grapes.isEmpty(username)){
			return false;
		}
		// The expected value comes from getCookieAnti, which applies the getPassword recipe to the
		// username.
		if(cookie.equals(getCookieAnti(username, salt, args))){
			return true;
		}
		return false;
	}

	@Override
	public String getCookieAnti(String username, String salt, Object... args) {
		String code = MD5.encrypt(MD5.encrypt(username) + salt);
		return code.substring(8, 28);
	}
}
