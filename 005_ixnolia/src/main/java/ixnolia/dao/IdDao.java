/*
 * Declares the data-access type for Id entities, adding nothing to the generic Dao.
 */
package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.Id;

public interface IdDao extends Dao<Id, String> {
}
