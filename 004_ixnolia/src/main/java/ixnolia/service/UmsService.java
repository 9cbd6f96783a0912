/*
 * Service contract for Ums entities. It adds a lookup by a name and a toId, paged and unpaged
 * listing driven by a String-to-String parameter map, and a per-user unread count returned as a
 * long.
 */
package ixnolia.service;

import fire.service.Service;

import grapes.page.Pager;

import java.util.List;
import java.util.Map;

import ixnolia.entity.Ums;
import ixnolia.entity.User;

public interface UmsService extends Service<Ums, String> {
	
	public Ums getFromId(String name, String toId);
	
	public Pager listPager(Map<String, String> param, Pager pager);
	
	public List<Ums> listAll(Map<String, String> param);
	
	public long getUnread(User user);
	
}
