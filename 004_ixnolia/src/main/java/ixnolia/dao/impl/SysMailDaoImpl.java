/*
 * Reads and writes SysMail rows using only the operations inherited from DaoImpl.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.SysMailDao;
import ixnolia.entity.SysMail;

public class SysMailDaoImpl extends DaoImpl<SysMail, String> implements SysMailDao {
}
