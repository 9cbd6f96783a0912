/*
 * Pages over the Cron table, narrowing the query by the optional scanned and status values in the
 * parameter map.
 */
package ixnolia.dao.impl;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

import ixnolia.dao.CronDao;
import ixnolia.entity.Cron;

public class CronDaoImpl extends DaoImpl<Cron, String> implements CronDao {

	/**
	 * 查找分页
	 *
	 * @param paramsMap 参数列表
	 * @param pager     分页
	 * @return Pager
	 */
	public Pager findPager(Map<String, String> paramsMap, Pager pager) {
		// The table name comes from the base class; each filter below is appended only when its
		// value is non-empty, so a null or empty map pages over every row.
		StringBuffer stringBuffer = new StringBuffer("select * from `" + super.getTable() + "`");

		if (Grapes.isNotEmpty(paramsMap)) {
			if (Grapes.isNotEmpty(paramsMap.get("scanned"))) {
				stringBuffer = Compose.isWhere(stringBuffer, "and").append(" scanned=:scanned");
			}

			if (Grapes.isNotEmpty(paramsMap.get("status"))) {
				stringBuffer = Compose.isWhere(stringBuffer, "and").append(" status=:status");
			}
		}

		// The same map supplies the values for the :scanned and :status placeholders, so its keys
		// must match those names.
		return super.findPager(stringBuffer, paramsMap, pager);
	}
}
