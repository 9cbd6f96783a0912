/*
 * Paged admin query: selects the whole admin table and adds a role_id condition only when the map
 * holds a non-empty roleId, then hands the SQL and map to the inherited findPager.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

import ixnolia.dao.AdminDao;
import ixnolia.entity.Admin;

public class AdminDaoImpl extends DaoImpl<Admin, String> implements AdminDao {

	public Pager findPager(Map<String, String> map, Pager pager) {
		StringBuffer buffer = new StringBuffer("select * from `" + getTable() + "`");
		if(Grapes.isNotEmpty(map) && Grapes.isNotEmpty(map.get("roleId"))) {
			buffer = Compose.isWhere(buffer, "and").append(" role_id=:roleId");
		}
		return findPager(buffer, map, pager);
	}
}
