package ixnolia.listener;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import ixnolia.action.SessionContext;

/**
 * HTTP Session Listener
 * 
 *      
 */
public class SessionListener implements HttpSessionListener {
	
	/**
	 * SessionContext
	 */
	private SessionContext sessionContext = SessionContext.getInstance();
	
	/**
	 * Session 생성 Event 발생시 Session 정보를 SessionContext에 적재한다.
	 */
	@Override
	public void sessionCreated(HttpSessionEvent sessionEvent) {
		// Every created session is added to the shared SessionContext, and sessionDestroyed
		// removes it, so the two events must stay paired.
		sessionContext.add(sessionEvent.getSession());
	}

	/**
	 * Session 제거 Event 발생시 SessionContext의 Session 정보를 삭제한다.
	 */
	@Override
	public void sessionDestroyed(HttpSessionEvent sessionEvent) {
		HttpSession session = sessionEvent.getSession();
		sessionContext.remove(session);
	}

}
