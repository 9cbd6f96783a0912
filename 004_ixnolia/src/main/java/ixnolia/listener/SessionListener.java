/*
 * Keeps the shared SessionContext in step with the container's session lifecycle. Each new session
 * is added to it. Each ending session first has its online entry deleted by session id through a
 * newly obtained access, and is then removed from it.
 */
package ixnolia.listener;

import fire.FireAccess;
import fire.FireBuild;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import ixnolia.action.SessionContext;
import ixnolia.service.OnlineService;
import ixnolia.service.impl.OnlineServiceImpl;

public class SessionListener implements HttpSessionListener {
	
	private SessionContext sessionContext;
	
	public SessionListener() {
		sessionContext = SessionContext.getInstance();
	}
	
	@Override
	public void sessionCreated(HttpSessionEvent event) {
		sessionContext.add(event.getSession());
	}
	
	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
		HttpSession session = event.getSession();
		FireBuild build = FireBuild.getInstance();
		FireAccess access = build.getAccess();
		// The access obtained just above goes into this service and is closed once the delete
		// returns.
		OnlineService onlineService = new OnlineServiceImpl(access);
		onlineService.delete(session.getId());
		access.close();
		sessionContext.remove(session);
	}
	
}
