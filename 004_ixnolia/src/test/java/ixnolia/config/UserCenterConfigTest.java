/*
 * Loads the UserCenterConfig singleton and checks that its flat key lookup returns the expected
 * values. Keys ending in "@status" are read as booleans through Grapes.getBoolean, and regex keys
 * are tested by Grapes.isRegex against sample inputs.
 */
package ixnolia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import grapes.Grapes;

import org.junit.Test;

/**
 * ixnolia-usercenter.xml read through UserCenterConfig, as UserCenter and UserAction read it.
 */
public class UserCenterConfigTest {

	@Test
	public void values() {
		UserCenterConfig config = UserCenterConfig.getInstance();
		assertTrue(Grapes.getBoolean(config.getMaps("login@status")));
		assertTrue(Grapes.getBoolean(config.getMaps("online@status")));
		assertEquals("/user!admin.gen", config.getMaps("login.adminurl"));
		assertEquals("5", config.getMaps("login.lock.count"));
		assertTrue(Grapes.getBoolean(config.getMaps("register.mode.username@status")));
		assertTrue(Grapes.getBoolean(config.getMaps("register.mode.username.required.username.verify.regex")));
		assertTrue(Grapes.getBoolean(config.getMaps("register.mode.email.required.email.verify.cross")));
		assertTrue(Grapes.isRegex("admin", config.getMaps("verify.regex.username")));
		assertTrue(Grapes.isRegex("13800138000", config.getMaps("verify.regex.mobile")));
		// An unknown key must yield null, not an exception or an empty string.
		assertNull(config.getMaps("login.nokey"));
	}
}
