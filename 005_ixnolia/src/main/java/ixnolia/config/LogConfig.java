/*
 * Maps logging rules from an XML resource to LogBean entries, with one file and one cache entry
 * for the framework and one per app name. getMaps keys each entry by its type alone, or by type,
 * separator and method. setConfig writes the file back, either from raw XML or from a map turned
 * into XML.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ixnolia.config.bean.LogBean;

import org.dom4j.Element;

public class LogConfig extends Config {

	private static String APP_LOG_FILE = "app-log.xml";
	private static String IXNOLIA_LOG_FILE = "ixnolia-log.xml";
	public static String SEPARATOR = ".";

	public static LogConfig getInstance() {
		return LogConfigHolder.instance;
	}

	private static class LogConfigHolder {

		private static LogConfig instance = new LogConfig();
	}

	private LogConfig() {
		super();
	}

	/**
	 * The app name is used as a prefix: app "shop" reads "shopapp-log.xml". Entries lacking a type
	 * or method are skipped, and a later entry with the same key replaces an earlier one.
	 */
	public Map<String, LogBean> getMaps(String app) {
		String prefix = "ixnolia";
		String logFile = IXNOLIA_LOG_FILE;

		if (Grapes.isNotEmpty(app)) {
			prefix = "app";
			logFile = app + APP_LOG_FILE;
		}
		String cacheKey = Cache.getKey(prefix, "log", logFile);
		@SuppressWarnings("unchecked")
		Map<String, LogBean> logMaps = (Map<String, LogBean>) cache.getData(cacheKey);
		if (logMaps != null) {
			return logMaps;
		}
		logMaps = new HashMap<String, LogBean>();

		try {
			XMLConvert xml = new XMLConvert(Grapes.getResourceStream(this, logFile));
			@SuppressWarnings("unchecked")
			List<Element> elements = xml.getXmlOperate().selectNodes("/ixnolia/props[@name='log']/*");
			LogBean log;

			for (Element element : elements) {
				log = new LogBean();
				log.setMethod(element.attributeValue("method"));
				log.setOperation(element.attributeValue("operation"));
				log.setType(element.attributeValue("type"));
				if (Grapes.isNotEmpty(log.getType()) && Grapes.isNotEmpty(log.getMethod())) {
					// Type "user" with method "save" is keyed "user.save", while method "*" gives
					// key "user", so a lookup by type alone finds only the "*" entry.
					if ("*".equals(log.getMethod())) {// -- 全方法共用此记录类型
						logMaps.put(log.getType(), log);
						continue;
					}
					logMaps.put(log.getType() + SEPARATOR + log.getMethod(), log);
				}
			}
			cache.addData(cacheKey, logMaps);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return logMaps;
	}

	/**
	 * Synchronized on the singleton, so file writes from either overload run one at a time. A
	 * successful write removes the cache entry, so the next getMaps re-reads the file.
	 */
	public synchronized boolean setConfig(String app, String xml) {
		String prefix = "ixnolia";
		String logFile = IXNOLIA_LOG_FILE;

		if (Grapes.isNotEmpty(app)) {
			prefix = "app";
			logFile = app + APP_LOG_FILE;
		}
		String cacheKey = Cache.getKey(prefix, "log", logFile);
		return super.update(logFile, cacheKey, xml);
	}

	public boolean setConfig(String app, Map<String, LogBean> logMaps) {
		String prefix = "ixnolia";
		String logFile = IXNOLIA_LOG_FILE;
		if (Grapes.isNotEmpty(app)) {
			prefix = "app";
			logFile = app + APP_LOG_FILE;
		}
		String cacheKey = Cache.getKey(prefix, "log", logFile);

		// Every map value becomes one prop element. The keys are not written, since getMaps
		// rebuilds them from type and method on the next read.
		StringBuffer sbuf = new StringBuffer("<?xml version=\"1.0\" encoding=\"" + IxnoLiaConfig.CHARSET + "\"?>\r\n");
		sbuf.append("<ixnolia version=\"" + IxnoLiaConfig.VERSION + "\">\r\n");
		sbuf.append("	<!-- 操作日志设置 -->\r\n");
		sbuf.append("	<props name=\"log\">\r\n");

		Iterator<String> iterator = logMaps.keySet().iterator();

		while (iterator.hasNext()) {
			LogBean log = logMaps.get(iterator.next());
			sbuf.append("		<prop operation=\"" + log.getOperation() + "\" method=\"" + log.getMethod() + "\" type=\"" + log.getType() + "\" />\r\n");
		}
		sbuf.append("	</props>\r\n");
		sbuf.append("</ixnolia>");
		// The write clears the cache entry, and the given map is then cached in its place, so
		// readers get this map object rather than a fresh parse.
		boolean status = setConfig(app, sbuf.toString());
		if (status) {
			cache.addData(cacheKey, logMaps);
		}
		return status;
	}
}
