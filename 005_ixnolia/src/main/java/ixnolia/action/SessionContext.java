/*
 * Keeps a process-wide registry of HTTP sessions keyed by session id, so code holding only an id
 * can look up the live session object. One lazily created instance owns the map, every access
 * method is synchronized, and null sessions or ids are ignored.
 */
package ixnolia.action;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * SESSION容器类
 */
public class SessionContext {

	private static SessionContext instance=null;
	private static Map<String, HttpSession> sessions;
	 
	/**
	 * 获取实例
	 * @return SessionContext
	 */
	public static synchronized SessionContext getInstance() {
	    if(instance==null){
	    	instance=new SessionContext();
	    }
	    return instance;
	}
	 
	/**
	 * 构造方法
	 */
	private SessionContext(){
		sessions=new HashMap<String, HttpSession>();
	}
	 
	/**
	 * 增加SESSION
	 * @param session HttpSession
	 */
	public synchronized void add(HttpSession session){
	    if(session!=null){
	    	// Adding a session whose id is already present replaces the earlier entry.
	    	sessions.put(session.getId(), session);
	    }
	}
	 
	/**
	 * 删除SESSION
	 * @param session HttpSession
	 */
	public synchronized void remove(HttpSession session){
	    if(session!=null){
	    	sessions.remove(session.getId());
	    }
	}
	 
	/**
	 * 获取SESSION
	 * @param id 键
	 * @return HttpSession
	 */
	public synchronized HttpSession get(String id){
	    if(id==null){return null;}
	    return sessions.get(id);
	}
	
	/**
	 * 统计
	 * @return int
	 */
	public synchronized int size(){
		if(sessions==null){return 0;}
		return sessions.size();
	}
	
}
