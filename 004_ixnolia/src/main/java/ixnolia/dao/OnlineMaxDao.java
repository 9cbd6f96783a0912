/*
 * OnlineMax data access, adding a getMaxList query that takes no parameters.
 */
package ixnolia.dao;

import fire.dao.Dao;

import java.util.List;

import ixnolia.entity.OnlineMax;

/**
 * OnlineMax 数据访问
 */
public interface OnlineMaxDao extends Dao<OnlineMax, String> {

	public List<OnlineMax> getMaxList();
}
