/*
 * Reads template parsing settings from an XML resource in three forms: a flat property map,
 * objects built for a named node, and URL rewrite rules. The property map and the rewrite list are
 * cached after a read. getProps adds two path entries taken from ActionConfig, and getMaps passes
 * those properties to each parse provider it builds, so provider setup depends on getProps. The
 * resource path and the ActionConfig singleton are fetched once, in the constructor.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import ixnolia.parse.ParseProvider;

import org.dom4j.Element;

public class ParseConfig extends Config {

	private static String PARSE_FILE = "ixnolia-parse.xml";

	public static final String TEMPLATE_IMPORT = "jstl.template.import";// 默认模板导入
	public static final String RESULT_PATH = "resource.result.path";// 模板页中资源请求目录(首位和Action相同)
	public static final String LOADER_PATH = "resource.loader.path"; // 模板实际加载目录

	public static ParseConfig getInstance() {
		return ParseConfigHolder.instance;
	}

	private static class ParseConfigHolder {

		private static ParseConfig instance = new ParseConfig();
	}

	private ActionConfig actionConfig;
	private String resourcePath;

	private ParseConfig() {
		super();
		resourcePath = Grapes.getResourcePath(this);
		actionConfig = ActionConfig.getInstance();
	}

	// 读取配置
	public Map<String, String> getProps() {
		String cacheKey = Cache.getKey("ixnolia", "parse", "props");
		@SuppressWarnings("unchecked")
		Map<String, String> maps = (Map<String, String>) cache.getData(cacheKey);
		if (maps != null) {
			return maps;
		}
		// Unlike the other readers here, this map gets its two path entries and is cached even
		// when parsing fails, so a broken file is not read again while the entry stays cached.
		maps = new HashMap<String, String>();
		try {
			XMLConvert xml = new XMLConvert(Grapes.getResourceStream(this, PARSE_FILE));
			@SuppressWarnings("unchecked")
			List<Element> list = xml.getXmlOperate().selectNodes("/ixnolia/props[@name='parse']/prop");
			String name;
			for (Element e : list) {
				name = e.attributeValue("name");
				if (Grapes.isNotEmpty(name)) {
					maps.put(name, e.getText());
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		maps.put(RESULT_PATH, actionConfig.getProps("ixnolia.result.uri"));
		// Goes two levels above the resource path: a result uri of "tpl/" gives resourcePath +
		// "../../tpl/".
		maps.put(LOADER_PATH, resourcePath + "../../" + actionConfig.getProps("ixnolia.result.uri"));

		cache.addData(cacheKey, maps);
		return maps;
	}

	/**
	 * Builds a new Properties from the cached map on each call, so changes made to the returned
	 * object do not reach the cache.
	 */
	public Properties getProperties() {
		Properties props = new Properties();
		props.putAll(getProps());
		return props;
	}

	// 读取配置
	public Map<String, Object> getMaps(String name) {
		// A null or empty name gives null, while an unknown name gives an empty map. The name is
		// put into the XPath, so it must be a plain element name.
		if (Grapes.isEmpty(name)) {
			return null;
		}
		String cacheKey = Cache.getKey("ixnolia", "parse", name);
		@SuppressWarnings("unchecked")
		Map<String, Object> maps = (Map<String, Object>) cache.getData(cacheKey);
		if (maps != null) {
			return maps;
		}
		maps = new HashMap<String, Object>();

		try {
			XMLConvert xml = new XMLConvert(Grapes.getResourceStream(this, PARSE_FILE));
			@SuppressWarnings("unchecked")
			List<Element> elements = xml.getXmlOperate().selectNodes("/ixnolia/parse/" + name);
			String _name, _value;

			// Only the node names "type" and "tool", in any case, build objects. Children of any
			// other node are read, but nothing is stored for them.
			for (Element element : elements) {
				_name = element.attributeValue("name");
				_value = element.getText();
				if (_name != null && _value != null) {
					// Each value is a class name turned into a bean and configured with the full
					// parse properties. A failure is logged and skipped, so the map holds only the
					// providers that started.
					if ("type".equalsIgnoreCase(name)) {
						Object object = null;
						try {
							object = Grapes.getBean(_value);
							((ParseProvider) object).configure(getProperties());
							maps.put(_name, object);
							logger.info("Init template parse provider: " + _name);
						} catch (Exception e) {
							logger.error("Unable to init template parse provider: " + _name);
							continue;
						}
					} else if ("tool".equalsIgnoreCase(name)) {
						Object object = null;
						try {
							object = Grapes.getBean(_value);
							maps.put(_name, object);
							logger.info("Init template tool: " + _name);
						} catch (Exception e) {
							logger.warn("Unable to init template tool: " + _name);
							continue;
						}
					}
				}
			}
		} catch (Exception e) {
			// A failed file read returns null here, while getProps still returns its map.
			logger.error(e.getMessage());
			return null;
		}
		return maps;
	}

	// 读取rewrite规则配置
	public List<Map<String, String>> getRewrite() {
		String cacheKey = Cache.getKey("ixnolia", "parse", "rewrite");
		@SuppressWarnings("unchecked")
		List<Map<String, String>> list = (List<Map<String, String>>) cache.getData(cacheKey);
		if (list != null) {
			return list;
		}
		list = new ArrayList<Map<String, String>>();

		try {
			XMLConvert xml = new XMLConvert(Grapes.getResourceStream(this, PARSE_FILE));
			@SuppressWarnings("unchecked")
			List<Element> elements = xml.getXmlOperate().selectNodes("/ixnolia/rewrite/rule");
			String rule;
			String[] rules;

			for (Element element : elements) {
				// A rule is two parts split on single spaces: "^/a/(.*)$ /b/$1" gives rule
				// "^/a/(.*)$" and to "/b/$1". Text with more parts is skipped, and so is text with
				// two spaces between the parts, since that yields an empty middle part.
				rule = element.getTextTrim();
				if (Grapes.isEmpty(rule)) {
					continue;
				}
				rules = rule.split(" ");
				if (rules == null || rules.length != 2) {
					continue;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("rule", rules[0]);
				map.put("to", rules[1]);
				list.add(map);
			}
			cache.addData(cacheKey, list);
		} catch (Exception e) {
			logger.error(e.getMessage());
			// A failure returns null without caching, so callers must handle null, and the file is
			// read again on the next call.
			return null;
		}
		return list;
	}
}
