/*
 * Reads and writes UserToken rows using only inherited DaoImpl operations.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.UserTokenDao;
import ixnolia.entity.UserToken;

public class UserTokenDaoImpl extends DaoImpl<UserToken, String> implements UserTokenDao {

}
