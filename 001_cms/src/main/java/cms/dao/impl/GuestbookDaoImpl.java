/*
 * Counts Guestbook rows in the table from getTable() under optional department, status, category
 * and time-range filters, expanding each list filter through Compose.inExpress with the parameter
 * map.
 */
package cms.dao.impl;

import cms.dao.GuestbookDao;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Grapes;

import java.util.HashMap;
import java.util.Map;

import ixnolia.entity.Guestbook;

public class GuestbookDaoImpl extends DaoImpl<Guestbook, String> implements GuestbookDao {
	@Override
	public Long getCount(String departmentIds, String status, String category, String startTime, String endTime) {
		// Starting with the always-true 0=0 lets every optional filter be appended with a leading
		// and.
		StringBuilder sql = new StringBuilder("select count(*) from `").append(getTable()).append("` where 0=0");	// 没有时
		if (Grapes.isNotEmpty(departmentIds)) {
			sql.append(" and `department_id` in(:departmentIds)");
		}
		// status and category are lists too, each expanded by its own inExpress pass below.
		if (Grapes.isNotEmpty(status)) {
			sql.append(" and `status` in(:status)");
		}
		if (Grapes.isNotEmpty(category)) {
			sql.append(" and `category` in(:category)");
		}
		if (Grapes.isNotEmpty(startTime) && Grapes.isNotEmpty(endTime)) {
			Long start = Dates.parseLong(Dates.getStartHHmmss(startTime));
			Long end = Dates.parseLong(Dates.getEndHHmmss(endTime));
			// The range is half-open on time, [start, end), and is skipped when either bound is
			// null or start is not before end.
			if (start != null && end != null && start <  end) {
				sql.append(" and (`time`>=").append(start);
				sql.append(" and `time`<").append(end).append(")");
			}
		}
		sql.append(" order by `time` desc");
		
		Map<String, String> map = new HashMap<String, String>();
		if (Grapes.isNotEmpty(departmentIds)) {
			map.put("departmentIds", departmentIds);
		}
		if (Grapes.isNotEmpty(status)) {
			map.put("status", status);
		}
		if (Grapes.isNotEmpty(category)) {
			map.put("category", category);
		}
		
		String nsql = sql.toString();
		if (Grapes.isNotEmpty(departmentIds)) {
			nsql = Compose.inExpress(nsql, "departmentIds", map);
		}
		if (Grapes.isNotEmpty(status)) {
			nsql = Compose.inExpress(nsql, "status", map);
		}
		if (Grapes.isNotEmpty(category)) {
			nsql = Compose.inExpress(nsql, "category", map);
		}
		
		FireAccess access = getAccess().createSQL(nsql);	
		// unresult gives the single count; a null result comes back as 0.
		Object obj = access.setParameter(map).unresult();
		if (obj != null) {
			return (Long) obj;
		}
		return new Long(0);
	}
}
