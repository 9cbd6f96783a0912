package cms.dao;

import cms.entity.Tag;

import fire.dao.Dao;

/**
 * 标签管理
 */
public interface TagDao extends Dao<Tag, String> {
}
