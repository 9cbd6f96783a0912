/*
 * Reads and writes UserVerify rows using only inherited DaoImpl operations.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.UserVerifyDao;
import ixnolia.entity.UserVerify;

public class UserVerifyDaoImpl extends DaoImpl<UserVerify, String> implements UserVerifyDao {

}
