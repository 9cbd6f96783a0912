/*
 * Looks up UserApp rows by app id, optionally for one user, and pages them with an optional user
 * filter.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

import ixnolia.dao.UserAppDao;
import ixnolia.entity.UserApp;

public class UserAppDaoImpl extends DaoImpl<UserApp, String> implements UserAppDao {

	public UserApp getAppId(String id, String userId) {
		// An empty app id is rejected with IllegalArgumentException. Without a userId, any user's
		// row can match, and the single result comes from unlist over rows ordered by sort.
		if(Grapes.isEmpty(id)) throw new IllegalArgumentException("appId is required");
		String sql = "select * from " + getTable() + " where app_id=:appId";
		if(Grapes.isNotEmpty(userId)) sql += " and user_id=:userId";
		sql += " order by sort asc";
		
		FireAccess fa = getAccess().createSQL(sql);
		return fa.setParameter("appId", id)
				.setParameter("userId", userId)
				.unlist(UserApp.class);
	}

	public Pager findPager(Map<String, String> map, Pager pager) {
		StringBuffer buffer = new StringBuffer("select * from `" + getTable() + "`");
		if(Grapes.isNotEmpty(map) && Grapes.isNotEmpty(map.get("userId"))) {
			buffer = Compose.isWhere(buffer, "and").append(" user_id=:userId");
		}
		return findPager(buffer, map, pager);
	}
}
