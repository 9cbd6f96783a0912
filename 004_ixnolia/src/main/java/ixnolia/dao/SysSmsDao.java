package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.SysSms;

/**
 * SysSms 数据访问
 */
public interface SysSmsDao extends Dao<SysSms, String> {
}
