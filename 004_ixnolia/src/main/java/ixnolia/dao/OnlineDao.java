package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.Online;

/**
 * Online 数据访问
 */
public interface OnlineDao extends Dao<Online, String> {

	/** maxValidTime: 毫秒 */
	public List<Online> getExpired(int maxValidTime);
}
