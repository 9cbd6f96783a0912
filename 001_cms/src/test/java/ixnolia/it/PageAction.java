package ixnolia.it;

import ixnolia.action.Action;

/**
 * Test-only action of the test app "it" (/apps/it/page.gen), copied into the test webapp by FrameworkIT:
 * the parameter r is the result, so each test picks a template (jsp, ftl, vm), error, or a forward.
 */
public class PageAction extends Action {

	@Override
	public String execute() {
		String r = this.getParameter("r");
		if ("error".equals(r)) {
			this.addActionError(this.getMessageValue("global.captcha_error"));
		}
		this.setAttribute("data", java.util.Collections.singletonMap("word", "中文"));
		return r;
	}
}
