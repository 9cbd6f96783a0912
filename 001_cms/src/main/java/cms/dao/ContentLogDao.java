package cms.dao;

import cms.entity.ContentLog;

import fire.dao.Dao;

import java.util.List;

/**
 * 内容变更日志表管理
 */
public interface ContentLogDao extends Dao<ContentLog, String> {
	/**
	 * 通过内容ID获取记录原始记录ID和后续记录ID
	 * @param contentId 内容ID
	 * @return List<ContentLog>
	 */
	public List<ContentLog> getContentIdList(String contentId);
}
