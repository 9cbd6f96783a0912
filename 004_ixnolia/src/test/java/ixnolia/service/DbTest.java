package ixnolia.service;

import java.util.HashMap;

import ixnolia.action.ActionContext;

import org.junit.After;
import org.junit.Before;

/**
 * Services take their FireAccess from the thread's ActionContext, as in a request.
 */
public abstract class DbTest {

	@Before
	public void context() {
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
	}

	@After
	public void release() {
		ActionContext.removeContext();
	}
}
