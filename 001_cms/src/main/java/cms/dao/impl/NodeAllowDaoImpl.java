/*
 * Binds NodeAllow entities to the inherited DaoImpl operations with String keys, adding no methods
 * of its own.
 */
package cms.dao.impl;

import cms.dao.NodeAllowDao;
import cms.entity.NodeAllow;

import fire.dao.impl.DaoImpl;

@SuppressWarnings({"rawtypes"})
public class NodeAllowDaoImpl extends DaoImpl<NodeAllow, String> implements NodeAllowDao {

}
