/*
 * Data access for tags, using only the generic DaoImpl operations with String keys.
 */
package cms.dao.impl;

import cms.dao.TagDao;
import cms.entity.Tag;

import fire.dao.impl.DaoImpl;

public class TagDaoImpl extends DaoImpl<Tag, String> implements TagDao {

}
