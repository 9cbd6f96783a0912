/*
 * Binds Source entities to the inherited DaoImpl operations with String keys.
 */
package cms.dao.impl;

import cms.dao.SourceDao;
import cms.entity.Source;

import fire.dao.impl.DaoImpl;

public class SourceDaoImpl extends DaoImpl<Source, String> implements SourceDao {

}
