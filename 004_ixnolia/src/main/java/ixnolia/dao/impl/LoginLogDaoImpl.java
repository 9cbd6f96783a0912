/*
 * Reads login records: a user's latest logins, newest first, and a paged search by user and time
 * range built the same way as the general log search.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

import ixnolia.dao.LoginLogDao;
import ixnolia.entity.LoginLog;
import ixnolia.entity.User;

public class LoginLogDaoImpl extends DaoImpl<LoginLog, String> implements LoginLogDao {

	@Override
	public List<LoginLog> getUserList(User user, int limit) {
		// A missing user is rejected with IllegalArgumentException rather than returning an empty
		// list; a limit of zero or less returns every record.
		if(Grapes.isEmpty(user)) throw new IllegalArgumentException("user is required");
		FireAccess access = getAccess();
		String sql = "select * from `" + getTable() +"` where user_id = :userId";
		sql += " order by `time` desc";
		if(limit > 0) {
			sql += " limit 0,"+ limit;
		}
		access.createSQL(sql).setParameter("userId", user.getId());
		return access.list(LoginLog.class);
	}

	public Pager findPager(Map<String, String> map, Pager pager) {
		StringBuffer buffer = new StringBuffer("select * from `" + getTable() + "`");
		if(Grapes.isNotEmpty(map)) {
			if(Grapes.isNotEmpty(map.get("userId"))) {
				buffer = Compose.isWhere(buffer, "and").append(" user_id=:userId");
			}
		    // The range is applied only when both dates are given and start parses earlier than
		    // end; the date keys are removed from the caller's map afterwards because the bounds
		    // are inline literals.
		    if(Grapes.isNotEmpty(map.get("startDate")) && Grapes.isNotEmpty(map.get("endDate"))) {
		    	Long start = Dates.parseLong(Dates.getStartHHmmss(map.get("startDate")));
		    	Long end = Dates.parseLong(Dates.getEndHHmmss(map.get("endDate")));
		    	if(start < end) {
		    		buffer = Compose.isWhere(buffer, "and").append(" (time>=" + start +" and time<"+ end+")");
		    	}
		    }
		    map.remove("startDate");
		    map.remove("endDate");
		}
		return findPager(buffer, map, pager);
	}
	
}
