/*
 * Exercises the user-center services against the database, fetching each one by bean name through
 * FireImpl.getServiceImpl. The DbTest base sets the thread's ActionContext before every test and
 * clears it afterwards. Rows made here use nanoTime-based IDs so reruns don't clash, and the tests
 * that insert rows remove them afterwards.
 */
package ixnolia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fire.FireImpl;

import grapes.Dates;

import java.util.List;

import ixnolia.entity.LoginLog;
import ixnolia.entity.Online;
import ixnolia.entity.User;
import ixnolia.entity.UserApp;

import org.junit.Test;

/**
 * User center services on the database, called as the actions call them.
 */
public class ServicesTest extends DbTest {

	/**
	 * Builds a bare User with only an id, used as the key passed to getUserList.
	 */
	private User user(String id) {
		User user = new User();
		user.setId(id);
		return user;
	}

	@Test
	public void seededAdministratorLogsIn() {
		UserService userService = (UserService) FireImpl.getServiceImpl("userServiceImpl");
		User admin = userService.getUsername("admin");
		assertEquals("1", admin.getGroupId());
		// The seeded account must accept its known password and reject its own username used as a
		// password.
		assertTrue(userService.isVerifyUser(admin, "admin123"));
		assertTrue(!userService.isVerifyUser(admin, "admin"));
		AdminService adminService = (AdminService) FireImpl.getServiceImpl("adminServiceImpl");
		assertNotNull(adminService.get(admin.getId()));
	}

	@Test
	public void loginLogPerUser() {
		LoginLogService loginLogService = (LoginLogService) FireImpl.getServiceImpl("loginLogServiceImpl");
		String userId = "log-" + System.nanoTime();
		LoginLog[] rows = new LoginLog[3];
		for (int i = 0; i < 3; i++) {
			LoginLog log = new LoginLog();
			log.setUserId(i < 2 ? userId : "other");
			log.setStatus(1);
			log.setTime(1000L + i);
			rows[i] = loginLogService.save(log);
		}
		try {
			List<LoginLog> list = loginLogService.getUserList(user(userId), 10);
			// Only the two rows for this user count, because the third belongs to "other". The
			// first entry has time 1001, so the list comes newest first, and a limit of 1 trims it
			// to one row.
			assertEquals(2, list.size());
			assertEquals(Long.valueOf(1001L), list.get(0).getTime());
			assertEquals(1, loginLogService.getUserList(user(userId), 1).size());
		} finally {
			for (LoginLog log : rows) loginLogService.delete(log);
		}
	}

	@Test
	public void onlineExpiry() {
		OnlineService onlineService = (OnlineService) FireImpl.getServiceImpl("onlineServiceImpl");
		long now = Dates.getTimeMillis();
		String userId = "online-" + System.nanoTime();
		for (int i = 0; i < 2; i++) {
			Online online = new Online();
			online.setId(userId + "-" + i);
			online.setUserId(userId + "-" + i);
			online.setTime(now - 60 * 60000L);
			online.setLastTime(i == 0 ? now - 30 * 60000L : now);
			onlineService.save(online);
		}
		// Both rows entered 60 minutes ago, so expiry must go by lastTime: 30 minutes idle exceeds
		// the 20-minute limit, while the row active now stays.
		onlineService.deleteExpired(20 * 60000);
		assertNull(onlineService.getUserId(userId + "-0"));
		assertNotNull(onlineService.getUserId(userId + "-1"));
		onlineService.delete(userId + "-1");
	}

	@Test
	public void userAppLookup() {
		UserAppService userAppService = (UserAppService) FireImpl.getServiceImpl("userAppServiceImpl");
		UserApp app = new UserApp();
		app.setAppId("app-" + System.nanoTime());
		app.setUserId("u1");
		app = userAppService.save(app);
		try {
			assertEquals(app.getId(), userAppService.getAppId(app.getAppId(), "u1").getId());
			// The same app ID under another user must not match, so the lookup keys on both
			// values.
			assertNull(userAppService.getAppId(app.getAppId(), "u2"));
		} finally {
			userAppService.delete(app);
		}
	}
}
