package cms.dao.impl;

import cms.dao.CommendDao;
import cms.entity.Commend;

import fire.dao.impl.DaoImpl;

/**
 * 推荐位设置数据管理
 */
public class CommendDaoImpl extends DaoImpl<Commend, String> implements CommendDao {

}
