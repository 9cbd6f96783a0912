package cms.dao.impl;

import cms.dao.FilterwordDao;
import cms.entity.Filterword;

import fire.dao.impl.DaoImpl;

/**
 * 过滤词
 */
public class FilterwordDaoImpl extends DaoImpl<Filterword, String> implements FilterwordDao {
	
}
