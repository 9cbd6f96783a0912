package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.SysMail;

/**
 * SysMail 数据访问
 */
public interface SysMailDao extends Dao<SysMail, String> {
}
