/*
 * Extends the generic CronLog service with two list lookups: one by name with a limit, one by
 * server ip.
 */
package ixnolia.service;

import fire.service.Service;

import java.util.List;

import ixnolia.entity.CronLog;

public interface CronLogService extends Service<CronLog,String> {

	List<CronLog> getCronList(String name, int limit);
	
	List<CronLog> getCronList(String serverip);
}
