package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.AdminRole;

/**
 * AdminRole 数据访问
 */
public interface AdminRoleDao extends Dao<AdminRole, String> {
}
