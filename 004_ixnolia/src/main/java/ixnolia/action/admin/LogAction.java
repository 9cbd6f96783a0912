/*
 * Lets admins page through the system log of all users, filtered by username if one is given, and
 * delete selected entries or the whole log. Each row of the page gets its user object and an IP
 * location.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Grapes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.User;
import ixnolia.service.LogService;

/**
 * [系统日志]
 */
public class LogAction extends BaseAdmin {
	
	private LogService logService = (LogService) FireImpl.getServiceImpl("logServiceImpl");
	
	@Override
	public String list() {
		Map params = getParameterMap(false);
		params.put("orderBy", "time");
		
		// A username that matches no user skips the query, so the pager field keeps whatever it
		// held before the query.
		if (Grapes.isEmpty(params.get("username"))) {
			pager = logService.findPager(params, pager);
		} else {
			User user = (User) userService.getUsername((String) params.get("username"));
			if (user != null) {
				params.put("userId", user.getId());
				pager = logService.findPager(params, pager);
			}
		}
		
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
	
	@Override
	public String delete() {
		// The ids go straight to the service in one call, with no check for each entry.
		logService.delete(ids);
		
		return "success";
	}
	
	public String clear() {
		// Removes every log entry, with no filter.
		logService.clear();
		
		return "success";
	}
	
}
