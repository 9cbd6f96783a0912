/*
 * Persists ContentTag entities using only the inherited DaoImpl behaviour.
 */
package cms.dao.impl;

import cms.dao.ContentTagDao;
import cms.entity.ContentTag;

import fire.dao.impl.DaoImpl;

public class ContentTagDaoImpl extends DaoImpl<ContentTag, String> implements ContentTagDao {
	
}
