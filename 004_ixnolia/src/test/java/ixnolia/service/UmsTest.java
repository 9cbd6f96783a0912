/*
 * Saves three messages to a fresh recipient: one unread, one read, and one unread but deleted. It
 * checks that getUnread counts one. It checks that listPager filtered by userId returns the two
 * undeleted rows, and only one once isRead is "0" is added. The finally block deletes all three
 * rows even when an assertion fails.
 */
package ixnolia.service;

import static org.junit.Assert.assertEquals;

import fire.FireImpl;

import grapes.Dates;
import grapes.page.Pager;

import java.util.HashMap;
import java.util.Map;

import ixnolia.entity.Ums;
import ixnolia.entity.User;

import org.junit.Test;

/**
 * Unread count and inbox listing of private messages (umsJSON, UmsAction.list).
 */
public class UmsTest extends DbTest {

	private Ums ums(String toId, int isRead, int isDelete) {
		Ums ums = new Ums();
		ums.setFromId("ums-from");
		ums.setToId(toId);
		ums.setIsRead(isRead);
		ums.setIsDelete(isDelete);
		ums.setTime(Dates.getTimeMillis());
		ums.setLastTime(ums.getTime());
		return ums;
	}

	@Test
	public void umsUnreadAndList() {
		UmsService umsService = (UmsService) FireImpl.getServiceImpl("umsServiceImpl");
		// nanoTime makes the recipient unique, so rows left by other runs cannot change the
		// counts.
		String to = "ums-to-" + System.nanoTime();
		Ums[] rows = { umsService.save(ums(to, 0, 0)), umsService.save(ums(to, 1, 0)), umsService.save(ums(to, 0, 1)) };
		try {
			assertEquals(1, umsService.getUnread(to(to)));
			Map<String, String> param = new HashMap<String, String>();
			param.put("userId", to);
			assertEquals(2, umsService.listPager(param, new Pager()).getResults().size());
			param.put("isRead", "0");
			assertEquals(1, umsService.listPager(param, new Pager()).getResults().size());
		} finally {
			for (Ums ums : rows) umsService.delete(ums);
		}
	}

	/**
	 * getUnread takes a User, so only the id is filled in.
	 */
	private User to(String id) {
		User user = new User();
		user.setId(id);
		return user;
	}
}
