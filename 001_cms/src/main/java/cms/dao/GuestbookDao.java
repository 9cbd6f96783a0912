package cms.dao;

import fire.dao.Dao;

import ixnolia.entity.Guestbook;

/**
 * 留言管理
 */
public interface GuestbookDao extends Dao<Guestbook, String> {
	/**
	 * 获取留言数量
	 * @param userId 用户ID
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param status 状态
	 * @return Long
	 */
	public Long getCount(String nodeId, String userId, String startDate, String endDate, String status);
}
