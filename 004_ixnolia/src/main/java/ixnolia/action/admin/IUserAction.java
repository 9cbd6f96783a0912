/*
 * Lets the logged-in user see their own account, change their password, and page through their own
 * login log. passwordUpdate answers in JSON and checks the old password before it writes a new
 * password hash and salt. The list adds each entry's user object and an IP location before handing
 * the page to the view.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Grapes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.User;
import ixnolia.service.LoginLogService;

public class IUserAction extends BaseAdmin {
	
	private User currentUser;
	private LoginLogService loginLogService = (LoginLogService) FireImpl.getServiceImpl("loginLogServiceImpl");
	
	public String view() {
		currentUser = getLoginUser();
		
		setAttribute("user", currentUser);
		setAttribute("admin", getLoginAdmin());
		
		return "view";
	}
	
	public String password() {
		return "password";
	}
	
	public String passwordUpdate() {
		boolean status = false;
		String message = null;
		Object data = null;
		
		String salt = null;
		
		currentUser = getLoginUser();
		
		String oldPassword = null;
		String newPassword = null;
		// 判断参数是否为空
		if (Grapes.isEmpty(getParameter("oldPassword"))) {
			message = getMessageValue("usercenter.old_password_not_empty");
		} else {
			oldPassword = getParameter("oldPassword");
	
			if (Grapes.isEmpty(getParameter("password"))) {
				message = getMessageValue("usercenter.new_password_not_empty");
			} else {
				newPassword = getParameter("password");
				
				// 如果原密码输入错误
				if (!currentUser.getPassword().equals(userService.getPassword(oldPassword, currentUser.getSalt()))) {
					message = getMessageValue("usercenter.old_password_error");
				} else {
					// 生成盐值
					salt = userService.getSalt();
					
					// 生成新密码和新盐值
					currentUser.setPassword(userService.getPassword(newPassword, salt));
					currentUser.setSalt(salt);
					
					userService.update(currentUser);
					
					status = true;
							
					message = getMessageValue("usercenter.password_modify_success");
				}
			}
		}
		
		return json(status, message, data);
	}
		
	public String list() {
		Map params = getParameterMap(false);
		// The request's userId is overwritten, so only the logged-in user's logins are listed.
		params.put("userId", getLoginUser().getId());
		params.put("orderBy", "time");
		
		pager = loginLogService.findPager(params, pager);
		// 将对象中的userId值转换为对应的用户对象
		Map<String, User> userMap = new HashMap<String, User>();
		Map<String, String> addressMap = new HashMap<String, String>();
		if (pager.getResults() != null) {
			List<Map> list = (List<Map>) (List) pager.getResults();
			for (Map map : list) {
				String _userId = (String) map.get("userId");
				if (!userMap.containsKey(_userId)) {
					userMap.put(_userId, (User) userService.get(_userId));
				}
				map.put("user", userMap.get(_userId));
				// ip地址转换为归属地显示
				String _ip = (String) map.get("ip");
				if (!addressMap.containsKey(_ip)) {
					addressMap.put(_ip, ipseeker.getAddress(_ip));
				}
				map.put("address", addressMap.get(_ip));
			}
			userMap = null;
			addressMap = null;
		}

		setAttribute("pager", pager);
		
		return "list";
	}
	
}
