/*
 * Loads CronLog rows that have no cron id, plus those of one given cron id when supplied, in
 * ascending id order and optionally capped. The two-argument method builds and runs the SQL, and
 * the one-argument form calls it with no cap.
 */
package ixnolia.dao.impl;

import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;

import java.util.List;

import ixnolia.dao.CronLogDao;
import ixnolia.entity.CronLog;

public class CronLogDaoImpl extends DaoImpl<CronLog, String> implements CronLogDao {

	@Override
	public List<CronLog> getCronList(String uid, int limit) {
		StringBuffer stringBuffer = new StringBuffer();
		// Rows with a null cron_id are always part of the result, whatever id is passed.
		stringBuffer.append("select * from " + super.getTable() + " where cron_id is null");

		if (Grapes.isNotEmpty(uid)) {
			stringBuffer.append(" or cron_id =:cronId");
		}

		stringBuffer.append(" order by id asc");

		// A limit of zero or less adds no clause; e.g. uid "a1" and limit 10 give "... where
		// cron_id is null or cron_id =:cronId order by id asc limit 0,10".
		if (limit > 0) {
			stringBuffer.append(" limit 0," + limit);
		}

		FireAccess access = super.getAccess().createSQL(stringBuffer.toString());
		access.setParameter("cronId", uid);
		return access.list(CronLog.class);
	}

	@Override
	public List<CronLog> getCronList(String uid) {
		// Zero means no limit clause, so every matching row is returned.
		return this.getCronList(uid, 0);
	}
}
