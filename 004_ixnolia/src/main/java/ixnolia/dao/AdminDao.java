package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Admin;

/**
 * Admin 数据访问
 */
public interface AdminDao extends Dao<Admin, String> {
}
