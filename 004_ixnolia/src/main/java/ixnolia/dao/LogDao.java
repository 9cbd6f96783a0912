package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Log;

/**
 * Log 数据访问
 */
public interface LogDao extends Dao<Log, String> {
}
