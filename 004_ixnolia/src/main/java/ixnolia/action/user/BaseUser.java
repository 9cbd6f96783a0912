/*
 * Gate run before user-center actions. It chains to UserCenter's begin, then requires a login
 * user, then a user purview. It returns false with an error message at the first step that fails.
 */
package ixnolia.action.user;

import ixnolia.action.UserCenter;

// ----------------------------------------------------------------------------------|
// Action:       BaseUser
// ----------------------------------------------------------------------------------|
@SuppressWarnings("serial")
public class BaseUser extends UserCenter {

	/**
	 * 执行开始
	 */
	protected boolean begin() {
		// 公共权限模块
		boolean result = super.begin();
		if (!result) return result;
		
		// 判断用户登录状态
		if (getLoginUser() == null) {
			// Sends the visitor to loginUrl; without a login user the purview check below is never
			// reached.
			setRedirectUrl(loginUrl);
			addActionError(getMessageValue("usercenter.login_operation"));
			return false;
		}
		
		// 判断数据权限
		if (!isUserPurview()) {
			addActionError(getMessageValue("global.no_purview"));
			return false;
		}

		return true;
	}

}
