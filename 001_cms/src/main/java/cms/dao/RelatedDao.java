package cms.dao;

import cms.entity.Related;

import fire.dao.Dao;

import java.util.List;

/**
 * 相关内容数据管理
 */
public interface RelatedDao extends Dao<Related, String> {
	/**
	 * 相关内容列表
	 * @param contentId 内容ID
	 * @return List<Related>
	 */
	public List<Related> getRelatedList(String contentId);

	/**
	 * 测试是否存在相关内容
	 * @param contentId
	 * @param destId
	 * @return Related
	 */
	public Related getRelatedData(String contentId, String destId);
}
