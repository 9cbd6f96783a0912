/*
 * Declares Ums queries: paged and unpaged listing driven by a string parameter map, a user's
 * unread count, and one record found by a from id and a to id.
 */
package ixnolia.dao;

import fire.dao.Dao;

import grapes.page.Pager;

import java.util.List;
import java.util.Map;

import ixnolia.entity.Ums;
import ixnolia.entity.User;

/**
 * Ums 数据访问
 */
public interface UmsDao extends Dao<Ums, String> {

	public Pager listPager(Map<String, String> param, Pager pager);

	public List<Ums> listAll(Map<String, String> param);

	public long getUnread(User user);

	public Ums getTop(String fromId, String toId);
}
