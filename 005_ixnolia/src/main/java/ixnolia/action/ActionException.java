/*
 * Unchecked exception whose message, when devMode is on, starts with the class, method and line
 * where the exception was created. Each constructor reads "ixnolia.devMode" from the thread's
 * ActionContext, so setContext must already have run.
 */
package ixnolia.action;

import grapes.Grapes;

import java.util.Map;

public class ActionException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private Map<String, String> actionConfig = null;
	private boolean devMode = false;
	public ActionException(Throwable cause) {
		super(cause);
		actionConfig = ActionContext.getContext().getActionConfig();
		devMode = Grapes.isBoolean(actionConfig.get("ixnolia.devMode"), true);

	}
	public ActionException(String msg, Throwable cause) {
		super(msg, cause);
		actionConfig = ActionContext.getContext().getActionConfig();
		devMode = Grapes.isBoolean(actionConfig.get("ixnolia.devMode"), true);
	}
	public ActionException(String msg) {
		super(msg);
		actionConfig = ActionContext.getContext().getActionConfig();
		devMode = Grapes.isBoolean(actionConfig.get("ixnolia.devMode"), true);
	}

	@Override
	public String getMessage(){
		return (devMode?locationPrefix():"") + super.getMessage();
	}
	/**
	 * Uses the top stack frame, the point where the exception was created, e.g.
	 * "a.B.run[line:42]:".
	 */
	private String locationPrefix(){
		StackTraceElement[] ste = getStackTrace(); // 得到异常堆栈
		String className = ste[0].getClassName();
		return className
				+"."
				+ ste[0].getMethodName()
				+ "[line:" + ste[0].getLineNumber() +"]:";
	}
}
