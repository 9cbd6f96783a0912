package cms.dao.impl;

import cms.dao.KeywordDao;
import cms.entity.Keyword;

import fire.dao.impl.DaoImpl;

/**
 * 关键词
 */
public class KeywordDaoImpl extends DaoImpl<Keyword, String> implements KeywordDao {
	
}
