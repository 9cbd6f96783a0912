package cms.dao;

import cms.entity.CommendData;

import fire.dao.Dao;

import java.util.List;
import java.util.Map;

/**
 * 推荐位设置数据管理
 */
public interface CommendDataDao extends Dao<CommendData, String> {
	/**
	 * 获取指定内容的推荐位
	 * @param contentId 内容ID
	 * @return List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getContentCommendList(String contentId);

	/**
	 * 获取指定推荐位数据量
	 * @param commendId 推荐ID
	 * @return Long
	 */
	public Long getCommendCount(String commendId);

	/**
	 * 获取指定推荐位列表
	 * @param commendId 推荐ID
	 * @return List<CommendData>
	 */
	public List<CommendData> getCommendList(String commendId);

	/**
	 * 获取指定推荐位数据
	 * @param commendId 推荐ID
	 * @param contentId 内容ID
	 * @return CommendData 推荐位数据
	 */
	public CommendData getCommendData(String commendId, String contentId);
}
