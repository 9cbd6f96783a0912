/*
 * Reads and writes UserDetail rows using only inherited DaoImpl operations.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.UserDetailDao;
import ixnolia.entity.UserDetail;

public class UserDetailDaoImpl extends DaoImpl<UserDetail, String> implements UserDetailDao {

}
