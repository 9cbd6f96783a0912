/*
 * Supplies the quartz settings as a string map read from the ixnolia-quartz.xml resource and held
 * in the inherited cache under one key. getProps returns the cached map, or parses the file, fills
 * defaults for the four known keys and caches the result. setConfig(Map) renders those keys back
 * into XML, passes the text to setConfig(String), and on success caches a copy of the given map.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class QuartzConfig extends Config {
	private static String fileName = "ixnolia-quartz.xml";
	/**
	 * Key that getProps reads and writes and that both setConfig methods use.
	 */
	private String cacheKey = Cache.getKey("ixnolia", "quartz", new Object[] { "props" });
	
	/** 运行信息记录到日志的开关 */
	public final String QUARTZ_LOG = "ixnolia.quartz.log";
	public final String QUARTZ_SOURCE = "ixnolia.quartz.source";
	/** 扫描定时任务的类 */
	public final String QUARTZ_SCANNING = "ixnolia.quartz.scanning";
	/** 任务调度表达式 */
	public final String QUARTZ_EXPRESSION = "ixnolia.quartz.expression";
	
	/**
	 * The JVM initializes this nested class once, on the first getInstance call, so every caller
	 * shares one object.
	 */
	private static class QuartzConfigHolder {
		private static QuartzConfig instance = new QuartzConfig();
	}
	
	public static QuartzConfig getInstance() {
		return QuartzConfigHolder.instance;
	}
	
	private QuartzConfig() { }
	
	public String getProps(String propsName) {
		return getProps().get(propsName);
	}
	
	public Map<String, String> getProps() {
		Map<String, String> map = (Map<String, String>)cache.getData(cacheKey);
		if (map != null) {
			return map;
		}
		map = new HashMap<String, String>();
		try {
			XMLConvert xmlConvert = new XMLConvert(Grapes.getResourceStream(this, fileName));
			// Each prop becomes an entry from its name attribute to its text; keys beyond the four
			// are kept, and a repeated name keeps the last text.
			List<Element> nodes = (List<Element>) (List) xmlConvert.getXmlOperate().selectNodes("/ixnolia/props[@name='quartz']/prop");
			for (Element node : nodes) {
				map.put(node.attributeValue("name"), node.getText());
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		// Example: a file holding only ixnolia.quartz.log = false keeps false there and gets the
		// default source, scanning class and expression.
		if (Grapes.isEmpty(map)) {
			map.put(QUARTZ_LOG, "true");
			map.put(QUARTZ_SOURCE, "");
			map.put(QUARTZ_SCANNING, "ixnolia.quartz.JobScan");
			map.put(QUARTZ_EXPRESSION, "0 * * * * ?");
		} else {
			putDefaults(map);
		}
		cache.addData(cacheKey, map);
		return map;
	}
	
	/** Fills each of the four keys that is missing or empty with its default. */
	private void putDefaults(Map<String, String> map) {
		if (Grapes.isEmpty(map.get(QUARTZ_LOG))) {
			map.put(QUARTZ_LOG, "true");
		}
		if (Grapes.isEmpty(map.get(QUARTZ_SOURCE))) {
			map.put(QUARTZ_SOURCE, "");
		}
		if (Grapes.isEmpty(map.get(QUARTZ_SCANNING))) {
			map.put(QUARTZ_SCANNING, "ixnolia.quartz.JobScan");
		}
		if (Grapes.isEmpty(map.get(QUARTZ_EXPRESSION))) {
			map.put(QUARTZ_EXPRESSION, "0 * * * * ?");
		}
	}
	
	/**
	 * Synchronized on the shared instance, so writes through it run one at a time.
	 */
	public synchronized boolean setConfig(String config) {
		return super.update(fileName, cacheKey, config);
	}
	
	/**
	 * Only the four keys are written, in a fixed order, with charset and version from
	 * IxnoLiaConfig.
	 */
	public boolean setConfig(Map<String, String> params) {
		StringBuffer buf = new StringBuffer();
		String CRLF = "\r\n";
		buf.append("<?xml version=\"1.0\" encoding=\"" + IxnoLiaConfig.CHARSET + "\"?>" + CRLF);
		buf.append("<ixnolia version=\"" + IxnoLiaConfig.VERSION + "\">" + CRLF);
		buf.append("\t<!-- 定时初始化 -->" + CRLF);
		buf.append("\t<props name=\"quartz\">" + CRLF);
		buf.append("\t\t<!-- 运行信息记录到日志(日志级别：DEBUG) -->" + CRLF);
		buf.append("\t\t<prop name=\"" + QUARTZ_LOG + "\">" + params.get(QUARTZ_LOG) + "</prop>" + CRLF);
		buf.append("\t\t<prop name=\"" + QUARTZ_SOURCE + "\">" + params.get(QUARTZ_SOURCE) + "</prop>" + CRLF);
		buf.append("\t\t<prop name=\"" + QUARTZ_SCANNING + "\">" + params.get(QUARTZ_SCANNING) + "</prop>" + CRLF);
		buf.append("\t\t<prop name=\"" + QUARTZ_EXPRESSION + "\">" + params.get(QUARTZ_EXPRESSION) + "</prop>" + CRLF);
		buf.append("\t</props>" + CRLF);
		buf.append("</ixnolia>");
		boolean flag = setConfig(buf.toString());
		if (flag) {
			// Caches a copy of params rather than rereading the file, with defaults for missing keys.
			Map<String, String> map = new HashMap<String, String>(params);
			putDefaults(map);
			cache.addData(cacheKey, map);
		}
		return flag;
	}
	
}
