package cms;

import java.util.HashMap;

import ixnolia.action.ActionContext;

import org.junit.After;
import org.junit.Before;

/**
 * Services against the IxnoLia datasource (bin/db), each test in its own ActionContext as a request has.
 */
public abstract class ServiceTest {

	@Before
	public void openContext() {
		ActionContext.setContext(new ActionContext(new HashMap<String, Object>()));
	}

	@After
	public void closeContext() {
		ActionContext.removeContext();
	}
}
