/*
 * Declares the data-access type for App entities, adding nothing to the generic Dao.
 */
package ixnolia.dao;

import fire.dao.Dao;

import ixnolia.entity.App;

public interface AppDao extends Dao<App, String> {
}
