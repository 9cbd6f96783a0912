/*
 * Creates implementation objects from fully qualified class names through Grapes.getBean, building
 * each name from a head package, "dao.impl" or "service.impl", and the file name capitalized by
 * Grapes.capitalize. The app variants use "apps.<app>" as the head and then delegate to the dao or
 * service variants. Every path ends in getImpl, which logs a failure and returns null instead of
 * throwing.
 */
package fire;

import grapes.Grapes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 操作接口
 */
public class FireImpl {

	private static Logger log = LoggerFactory.getLogger(FireImpl.class);
	
	/**
	 * 单例
	 */
	public static FireImpl getInstance() {
		return FireImplHolder.instance;
	}

	/**
	 * 单例类，延迟加载，然后只能通过静态内部类来创建单例
	 */
	private static class FireImplHolder {
		private static FireImpl instance = new FireImpl();
	}
	
	private FireImpl() { ; }
	
	/**
	 * 获取实例
	 */
	public static <T> T getImpl(String path) {
		if(Grapes.isEmpty(path)){
			log.error("Class path is empty: path[" + path + "]");
			return null;
		}
		try {
			// The cast is unchecked, so a wrong type fails later with a ClassCastException where
			// the caller assigns the result, not here.
			return (T) Grapes.getBean(path);
		} catch (ClassNotFoundException e) {
			log.error("Unable to compile class: " + path);
		} catch (IllegalAccessException e) {
			log.error("Unable to access class: " + path);
		} catch (InstantiationException e) {
			log.error("Unable to instantiate class: " + path);
		}
		// Reached after any of the three caught exceptions has been logged.
		return null;
	}
	
	/**
	 * 获取实例
	 */
	public static <T> T getImpl(String path, String fileName) {
		if(Grapes.isEmpty(path) || Grapes.isEmpty(fileName)){
			log.error("Class path or file name is empty: path[" + path + "], filename[" + fileName + "]");
			return null;
		}
		// Grapes.addEnd joins the package and the class name with a ".".
		return getImpl(Grapes.addEnd(path, ".") + Grapes.capitalize(fileName));
	}
	
	/**
	 * 获取实例
	 */
	public static <T> T getDaoImpl(String gen, String fileName) {
		// Without a prefix the class is looked up under "ixnolia.dao.impl".
		String head = Grapes.isEmpty(gen) ? "ixnolia" : gen;
		return getImpl(Grapes.addEnd(head, ".") + "dao.impl", fileName);
	}
	
	/**
	 * 获取实例
	 */
	public static <T> T getDaoImpl(String fileName) {
		return getDaoImpl(null, fileName);
	}
	
	/**
	 * 获取实例
	 */
	public static <T> T getServiceImpl(String gen, String fileName) {
		// Without a prefix, the service class is looked up under the "ixnolia" head.
		String head = Grapes.isEmpty(gen) ? "ixnolia" : gen;
		return getImpl(Grapes.addEnd(head, ".") + "service.impl", fileName);
	}
	
	/**
	 * 获取实例
	 */
	public static <T> T getServiceImpl(String fileName) {
		return getServiceImpl(null, fileName);
	}
	
	/**
	 * 获取实例
	 */
	public static <T> T getAppDaoImpl(String app, String fileName) {
		// A null or empty app becomes "app", so the dao package starts with "apps.app".
		String head = Grapes.isEmpty(app) ? "app" : app;
		return getDaoImpl("apps." + head, fileName);
	}
	
	/**
	 * 获取实例
	 */
	public static <T> T getAppDaoImpl(String fileName) {
		return getAppDaoImpl(null, fileName);
	}
	
	/**
	 * 获取实例
	 */
	public static <T> T getAppServiceImpl(String app, String fileName) {
		String head = Grapes.isEmpty(app) ? "app" : app;
		return getServiceImpl("apps." + head, fileName);
	}
	
	/**
	 * 获取实例
	 */
	public static <T> T getAppServiceImpl(String fileName) {
		return getAppServiceImpl(null, fileName);
	}

}
