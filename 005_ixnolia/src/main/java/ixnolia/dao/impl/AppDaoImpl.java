/*
 * Implements AppDao wholly through the generic DaoImpl base, with no code of its own.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.AppDao;
import ixnolia.entity.App;

public class AppDaoImpl extends DaoImpl<App, String> implements AppDao {
}
