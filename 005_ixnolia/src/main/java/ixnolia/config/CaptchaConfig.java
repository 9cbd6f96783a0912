/*
 * Serves captcha challenges listed in an XML resource, grouped by type. getProps reads the prop
 * entries under one type and caches that list per type. getRand picks one cached entry at random
 * and returns a copy in which the resource name is replaced by an opened stream.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class CaptchaConfig extends Config {

	public static int CAPTCHA_COUNT = 3;
	public static String SESSION_CAPTCHA_STAT = "captcha_stat";
	public static String SESSION_CAPTCHA_KEY = "captcha";
	public static String CONFIG_FILE = "ixnolia-captcha.xml";

	public static CaptchaConfig getInstance() {
		return CaptchaConfigHolder.instance;
	}

	private static class CaptchaConfigHolder {

		private static CaptchaConfig instance = new CaptchaConfig();
	}

	private CaptchaConfig() {
		super();
	}

	/**
	 * A null or empty type falls back to "file". The type is spliced into the XPath, so it must be
	 * a plain element name. If parsing throws, the list built so far is returned without being
	 * cached, and the next call reads the file again.
	 */
	public List<Map<String, Object>> getProps(String type) {
		type = Grapes.isEmpty(type) ? "file" : type;
		String cacheKey = Cache.getKey("ixnolia", "captcha", type);
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> list = (List<Map<String, Object>>) cache.getData(cacheKey);
		if (list != null) {
			return list;
		}
		list = new ArrayList<Map<String, Object>>();
		try {
			XMLConvert xml = new XMLConvert(Grapes.getResourceStream(this, CONFIG_FILE));
			@SuppressWarnings("unchecked")
			List<Element> elements = xml.getXmlOperate().selectNodes("/ixnolia/props[@name='captcha']/" + type + "/prop");
			Map<String, Object> props;
			Element element;
			String name;
			String value;
			Iterator<Element> iterator = elements.iterator();
			while (iterator.hasNext()) {
				props = new HashMap<String, Object>();
				element = (Element) iterator.next();
				name = element.attributeValue("name");
				value = element.getText();
				// Elements without a name attribute are skipped. "name" holds the resource name (the
				// stream is opened by getRand), and "answer" holds the trimmed element text.
				if (name != null) {
					props.put("name", name);
					if (value != null) {
						props.put("answer", value.trim());
					}
					list.add(props);
				}
			}
			cache.addData(cacheKey, list);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return list;
	}

	public Map<String, Object> getRand(String type) {
		List<Map<String, Object>> list = getProps(type);
		// An empty list, whether the type has no entries or the read failed, yields null, so
		// callers must check for it.
		if (list.size() > 0) {
			// A copy with a fresh stream, so a cached entry can be shown again.
			Map<String, Object> props = new HashMap<String, Object>(list.get(Grapes.rand(list.size() - 1)));
			props.put("name", Grapes.getResourceStream(this, (String) props.get("name")));
			return props;
		}
		return null;
	}
}
