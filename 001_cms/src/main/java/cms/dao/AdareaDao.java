package cms.dao;

import cms.entity.Adarea;

import fire.dao.Dao;

/**
 * 广告位管理
 */
public interface AdareaDao extends Dao<Adarea, String> {
}
