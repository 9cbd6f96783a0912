/*
 * Declares the data-access type for Cron entities, adding nothing to the generic Dao.
 */
package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Cron;

public interface CronDao extends Dao<Cron, String> {
}
