package cms.dao;

import cms.entity.ContentTag;

import fire.dao.Dao;

/**
 * 内容标签设置数据管理
 */
public interface ContentTagDao extends Dao<ContentTag, String> {
}
