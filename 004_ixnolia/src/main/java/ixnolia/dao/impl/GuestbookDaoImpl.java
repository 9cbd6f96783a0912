/*
 * Builds a paged query over guestbook rows, adding an equality filter for each of userId,
 * departmentId, adminId, category and status that has a value in the map, joined by 'and'. The map
 * is passed to findPager with the query, so its values fill the named placeholders.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

import ixnolia.dao.GuestbookDao;
import ixnolia.entity.Guestbook;

public class GuestbookDaoImpl extends DaoImpl<Guestbook, String> implements GuestbookDao {

	public Pager findPager(Map<String, String> map, Pager pager) {
		StringBuffer buffer = new StringBuffer("select * from `" + getTable() + "`");
		// An empty map gives an unfiltered query.
		if(Grapes.isNotEmpty(map)) {
			if(Grapes.isNotEmpty(map.get("userId"))) {
				buffer = Compose.isWhere(buffer, "and").append(" user_id=:userId");
			}
			if(Grapes.isNotEmpty(map.get("departmentId"))) {
				buffer = Compose.isWhere(buffer, "and").append(" department_id=:departmentId");
			}
			if(Grapes.isNotEmpty(map.get("adminId"))) {
				buffer = Compose.isWhere(buffer, "and").append(" admin_id=:adminId");
			}
			if(Grapes.isNotEmpty(map.get("category"))) {
				buffer = Compose.isWhere(buffer, "and").append(" category=:category");
			}
			if(Grapes.isNotEmpty(map.get("status"))) {
				buffer = Compose.isWhere(buffer, "and").append(" status=:status");
			}
		}
		return findPager(buffer, map, pager);
	}
	
}
