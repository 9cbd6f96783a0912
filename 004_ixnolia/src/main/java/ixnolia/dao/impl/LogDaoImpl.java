/*
 * Builds a paged query over log rows, filtered by user and time range.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

import ixnolia.dao.LogDao;
import ixnolia.entity.Log;

public class LogDaoImpl extends DaoImpl<Log, String> implements LogDao {

	public Pager findPager(Map<String, String> map, Pager pager) {
		StringBuffer buffer = new StringBuffer("select * from `" + getTable() + "`");
		if(Grapes.isNotEmpty(map)) {
			if(Grapes.isNotEmpty(map.get("userId"))) {
				buffer = Compose.isWhere(buffer, "and").append(" user_id=:userId");
			}
			if(Grapes.isNotEmpty(map.get("startDate")) && Grapes.isNotEmpty(map.get("endDate"))) {
				// Both dates are turned into long bounds, and the range is added only when start
				// is earlier than end.
				Long start = Dates.parseLong(Dates.getStartHHmmss(map.get("startDate")));
		        Long end = Dates.parseLong(Dates.getEndHHmmss(map.get("endDate")));
		        if(start < end) {
		        	buffer = Compose.isWhere(buffer, "and").append(" (time>=" + start +" and time<"+ end+")");
		        }
		    }
			// The date keys leave the caller's map even if no range was added, since the bounds go
			// into the SQL as literals, not as named parameters.
			map.remove("startDate");
			map.remove("endDate");
		}
		return findPager(buffer, map, pager);
	}
	
}
