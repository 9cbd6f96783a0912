/*
 * Reads and writes SysSms rows using only the operations inherited from DaoImpl.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.SysSmsDao;
import ixnolia.entity.SysSms;

public class SysSmsDaoImpl extends DaoImpl<SysSms, String> implements SysSmsDao {
}
