/*
 * AdminRole data access that adds nothing to the inherited DaoImpl operations.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.AdminRoleDao;
import ixnolia.entity.AdminRole;

public class AdminRoleDaoImpl extends DaoImpl<AdminRole, String> implements AdminRoleDao {

}
