/*
 * Admin pages for the online-user list. view and list turn Online records into maps and add a
 * username or user object plus an address looked up from the IP. list also reports the session
 * count held by the shared SessionContext instance and the recorded peak. kick ends sessions by
 * their ids.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Grapes;
import grapes.bean.Beans;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import ixnolia.action.SessionContext;
import ixnolia.entity.Online;
import ixnolia.entity.OnlineMax;
import ixnolia.entity.User;
import ixnolia.service.OnlineService;

/**
 * 在线状况 Action
 * @see ixnolia.action.Action
 * @see ixnolia.entity.Online
 * @see ixnolia.service.OnlineService
 */
public class OnlineAction extends BaseAdmin {

	private Online online;
	private OnlineService onlineService = (OnlineService) FireImpl.getServiceImpl("onlineServiceImpl");
	private HttpSession session = null;
	/**
	 * This is the shared session registry. list reads its size, and kick looks up HttpSession
	 * objects in it by session id.
	 */
	private SessionContext sessionContext = SessionContext.getInstance();
	private OnlineMax onlineMax;

	public OnlineAction() {}

	public String view() {
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		online = (Online) onlineService.get(id);
		if(online == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		// The bean is copied into a map so display keys such as username and address can sit
		// beside its properties. username is set to null when the user id matches no record.
		Map map = Beans.beanMap(online);
		if(Grapes.isNotEmpty(map.get("userId"))) {
			User u = (User) userService.get((String) map.get("userId"));
			if(u == null) map.put("username", null);
			else {
				map.put("username", u.getUsername());
			}
		}
		map.put("address", ipseeker.getAddress((String) map.get("ip")));
		setAttribute("map", map);
		return "view";
	}

	public String list() {
		final Map params = getParameterMap(false);
		// Results are always ordered by time, which replaces any orderBy sent with the request.
		params.put("orderBy", "time");
		pager = onlineService.findPager(params, pager);
		if(pager.getResults() != null) {
			// 缓存已查询的用户和 IP 地址
			Map<String, User> map = new HashMap<String, User>();
			User u = null;
			Map<String, String> map2 = new HashMap<String, String>();
			String a = null;
			for(Iterator i = ((List) pager.getResults()).iterator(); i.hasNext();) {
				final Map m = (Map) i.next();
				String userId = (String) m.get("userId");
				// The check uses containsKey rather than a null check, so a missing user is cached
				// as well. For example, 20 rows from 3 user ids cost 3 userService lookups whether
				// or not those users exist.
				if(!map.containsKey(userId))
					map.put(userId, (User) userService.get(userId));
				m.put("user", map.get(userId));
				String ip = (String) m.get("ip");
				// The same per-request caching is applied to IP address lookups.
				if(!map2.containsKey(ip))
					map2.put(ip, ipseeker.getAddress(ip));
				m.put("address", map2.get(ip));
			}
			u = null;
			a = null;
		}
		setAttribute("pager", pager);
		setAttribute("size", Integer.valueOf(sessionContext.size()));
		// This is the peak-online record. Its user is attached only when it carries a user id.
		onlineMax = onlineMaxService.getMax();
		if(onlineMax != null) {
			Map om = Beans.beanMap(onlineMax);
			if(Grapes.isNotEmpty(om.get("userId")))
				om.put("user", userService.get((String) om.get("userId")));
			setAttribute("onlineMax", om);
		}
		return "list";
	}

	public String kick() {
		final String[] ids = this.ids;
		int length = ids.length;
		for(int i = 0; i < length; i++) {
			final String sessionId = ids[i];
			// Ids with no live session in the context are skipped.
			session = sessionContext.get(sessionId);
			if(session != null) session.invalidate();
		}
		return "success";
	}

}
