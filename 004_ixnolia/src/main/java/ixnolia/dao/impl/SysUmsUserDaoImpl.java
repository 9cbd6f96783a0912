/*
 * Reads and writes SysUmsUser rows through inherited DaoImpl operations alone.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.SysUmsUserDao;
import ixnolia.entity.SysUmsUser;

public class SysUmsUserDaoImpl extends DaoImpl<SysUmsUser, String> implements SysUmsUserDao {

}
