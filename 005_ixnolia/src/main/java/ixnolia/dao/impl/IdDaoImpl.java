/*
 * Implements IdDao wholly through the generic DaoImpl base, with no code of its own.
 */
package ixnolia.dao.impl;

import fire.dao.impl.DaoImpl;

import ixnolia.dao.IdDao;
import ixnolia.entity.Id;

public class IdDaoImpl extends DaoImpl<Id, String> implements IdDao {
}
