/*
 * Declares CronLog data access, adding lookups of log rows by a cron id with an optional row cap.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.CronLog;

public interface CronLogDao extends Dao<CronLog, String> {

	List<CronLog> getCronList(String cronId, int limit);
	List<CronLog> getCronList(String cronId);
}
