package cms.dao;

import cms.entity.Model;

import fire.dao.Dao;

import java.util.List;

/**
 * 模型管理
 */
public interface ModelDao extends Dao<Model, String> {
	/**
	 * 模型列表
	 * @param type 类别
	 * @return List<Model>
	 */
	public List<Model> getList(Integer type);
}
