/*
 * A runtime exception whose message is prefixed, while debug is true (its default), with the
 * simple class name, method and line number of the first stack frame, which is where the exception
 * was created. For example, the prefix looks like "UserDao.save[line:42]:" followed by the
 * message.
 */
package fire;

public class FireException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	protected boolean debug = true;
	
	public FireException(Throwable cause) {
		super(cause);
	}

	public FireException(String message, Throwable cause) {
		super(message, cause);
	}

	public FireException(String message) {
		super(message);
	}
	
	@Override
	public String getMessage() {
		return (debug ? locationPrefix() : "") + super.getMessage();
	}

	private String locationPrefix() {
		StackTraceElement[] stackTrace = getStackTrace();
		String className = stackTrace[0].getClassName();
		int lastIndex = className.lastIndexOf('.');
		// A class in the default package has no dot, so its name is kept whole.
		if (lastIndex > 0) {
			className = className.substring(lastIndex + 1);
		}
		return className + "." + stackTrace[0].getMethodName()
				+ "[line:" + (stackTrace[0].getLineNumber()) + "]:";
	}
}
