/*
 * Serves the online-user pages: positionJSON runs the inherited onlineDeleteExpired step and then
 * records the caller's place and url, while list pages the stored online records by time and adds
 * display fields to each row. Both use members inherited from UserCenter; list also reads the size
 * of the SessionContext singleton and the maximum record from onlineMaxService.
 */
package ixnolia.action.user;

import grapes.Grapes;
import grapes.bean.Beans;
import grapes.tools.Browser;

import java.util.List;
import java.util.Map;

import ixnolia.action.SessionContext;
import ixnolia.action.UserCenter;
import ixnolia.entity.OnlineMax;
import ixnolia.entity.User;

/**
 * @说明：在线Action控制器.
 */
public class OnlineAction extends UserCenter {

	private SessionContext sessionContext = SessionContext.getInstance();
	private OnlineMax onlineMax;

	/**
	 * @说明：记录用户在线位置.
	 * @return JSON 执行结果.
	 */
	public String positionJSON() {
		// Both steps run on every position request, always in this order.
		super.onlineDeleteExpired();
		super.onlinePosition(getParameter("place"), getParameter("url"));
		return json(true, getMessageValue("global.success"));
	}

	/**
	 * @说明：分页显示在线用户资料.
	 * @return list 显示列表.
	 */
	public String list() {
		// Pager
		Map map = getParameterMap(false);
		map.put("orderBy", "time");
		pager = onlineService.findPager(map, pager);
		if (pager.getResults() != null) {
			for (Map online : (List<Map>) pager.getResults()) {
				User user = (User) userService.get((String) online.get("userId"));
				// A row whose userId matches no user stays in the page with a null username.
				if (user == null) {
					online.put("username", null);
				} else {
					online.put("username", user.getUsername());
				}
				online.put("address", ipseeker.getAddress((String) online.get("ip")));
				online.put("ip", Browser.hide((String) online.get("ip"), onlineHideip));
			}
		}
		setAttribute("pager", pager);
		setAttribute("size", sessionContext.size());
		onlineMax = onlineMaxService.getMax();
		if (onlineMax != null) {
			Map online = Beans.beanMap(onlineMax);
			// The maximum record is shown even without a userId; only the username lookup is
			// skipped.
			if (Grapes.isNotEmpty(online.get("userId"))) {
				User user = (User) userService.get((String) online.get("userId"));
				if (user == null) {
					online.put("username", null);
				} else {
					online.put("username", user.getUsername());
				}
			}
			setAttribute("onlineMax", online);
		}
		return "list";
	}
}
