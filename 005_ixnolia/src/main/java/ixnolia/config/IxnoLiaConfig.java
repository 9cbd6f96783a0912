/*
 * Loads the framework's main settings from an XML resource into one flat map, caches it under a
 * single key, and reads single values from it as strings. getMaps fills defaults for missing keys,
 * turns the switch-like keys into Boolean objects, and rebuilds the security header entries as a
 * list of key/value maps. LogConfig and PsnConfig read the static CHARSET and VERSION constants
 * when they write their XML files. Creating the singleton logs the version string.
 */
package ixnolia.config;

import grapes.Dates;
import grapes.Grapes;
import grapes.Locales;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;
import grapes.secret.Secret;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

public class IxnoLiaConfig extends Config {

	public static String CONFIG_FILE = "ixnolia-config.xml";

	public static String CHARSET = Grapes.CHARSET;
	public static String POWERED_BY = "Powered-by";
	public static String URL = "www.framework.example";
	public static String COPYRIGHT = " © framework.example All rights reserved";
	public static String COPYRIGHT_TYPE = "text/plain;charset=" + CHARSET;
	public static String NAME = "IxnoLiaSDF";
	public static String DESCRIPTION = "2014";
	public static String VERSION = "4.0";
	public static String RELEASE = "20140505";

	public static IxnoLiaConfig getInstance() {
		return IxnoLiaConfigHolder.instance;
	}

	private static class IxnoLiaConfigHolder {

		private static IxnoLiaConfig instance = new IxnoLiaConfig();
	}

	/**
	 * Built once from fixed parts, so every call shares one cached settings map.
	 */
	private String cacheKey = Cache.getKey("ixnolia", "config", new Object[] {});

	private IxnoLiaConfig() {
		super();
		logger.info(getVersion());
	}

	public String getMaps(String key) {
		return getMaps(key, "");
	}

	/**
	 * Values go through toString, so the Boolean entries come back as "true" or "false" and the
	 * header list as its list text. Only an absent key gets the default; a stored empty string is
	 * returned as is.
	 */
	public String getMaps(String key, String _default) {
		Object value = getMaps().get(key);
		if (value != null) {
			return value.toString();
		}
		return _default;
	}

	/**
	 * Builds the settings from the /ixnolia element and caches them. The fixed identity entries
	 * always overwrite the file's values; every other key gets its default only when missing or
	 * empty.
	 */
	public Map<String, Object> getMaps() {
		@SuppressWarnings("unchecked")
		Map<String, Object> props = (Map<String, Object>) cache.getData(cacheKey);
		if (props != null) {
			return props;
		}
		// If the read throws before the cache step, this map, or the partly filled one from the
		// file, is returned uncached, and the next call reads the file again.
		props = new HashMap<String, Object>();
		try {
			XMLConvert xml = new XMLConvert(Grapes.getResourceStream(this, CONFIG_FILE));

			props = xml.getMap("/ixnolia");
			// A null result is replaced by an empty map, so the defaults below still fill every
			// key.
			if (props == null) {
				props = new HashMap<String, Object>();
			}
			props.put("name", NAME);// JSPGen名
			props.put("description", DESCRIPTION);// JSPGen描述
			props.put("url", URL);// JSPGen界面版权URL
			props.put("version", VERSION);// JSPGen版本
			props.put("release", RELEASE);// JSPGen版本更新时间
			// The (String) casts assume the file gives string values; any other value under one of
			// these keys throws ClassCastException, which ends in the catch below.
			if (Grapes.isEmpty((String) props.get("title"))) {
				props.put("title", getVersion());
			}
			// -- 参数化处理
			if (Grapes.isEmpty((String) props.get("timezoneid"))) {
				props.put("timezoneid", Dates.getDefaultTimezoneid());
			}

			if (Grapes.isEmpty((String) props.get("locale"))) {
				props.put("locale", Locales.getDefault().toString());
			}

			if (Grapes.isEmpty((String) props.get("charset"))) {
				props.put("charset", "UTF-8");
			}

			if (Grapes.isEmpty((String) props.get("dynamie.url"))) {
				props.put("dynamie.url", "");
			}

			if (Grapes.isEmpty((String) props.get("statie.url"))) {
				props.put("statie.url", "");
			}

			if (Grapes.isEmpty((String) props.get("statie.uri"))) {
				props.put("statie.uri", "statie/");
			}

			if (Grapes.isEmpty((String) props.get("publish.lrl"))) {
				props.put("publish.lrl", "");
			}

			if (Grapes.isEmpty((String) props.get("publish.url"))) {
				props.put("publish.url", "");
			}

			if (Grapes.isEmpty((String) props.get("publish.uri"))) {
				props.put("publish.uri", "publish/www/");
			}

			if (Grapes.isEmpty((String) props.get("publish.index"))) {
				props.put("publish.index", "index.html");
			}

			if (Grapes.isEmpty((String) props.get("upload.url"))) {
				props.put("upload.url", "");
			}

			if (Grapes.isEmpty((String) props.get("upload.uri"))) {
				props.put("upload.uri", "temp/upload/");
			}

			if (Grapes.isEmpty((String) props.get("upload.size"))) {
				props.put("upload.size", "1M");
			}

			if (Grapes.isEmpty((String) props.get("download.uri"))) {
				props.put("download.uri", "temp/download/");
			}

			if (Grapes.isEmpty((String) props.get("safe.authkey"))) {
				props.put("safe.authkey", Secret.KEYGEN);
			}

			if (Grapes.isEmpty((String) props.get("mobile"))) {
				props.put("mobile", "false");
			}

			if (Grapes.isEmpty((String) props.get("iecache"))) {
				props.put("iecache", "true");
			}

			if (Grapes.isEmpty((String) props.get("check"))) {
				props.put("check", "true");
			}

			if (Grapes.isEmpty((String) props.get("upload@status"))) {
				props.put("upload@status", "false");
			}

			if (Grapes.isEmpty((String) props.get("download@status"))) {
				props.put("download@status", "true");
			}

			if (Grapes.isEmpty((String) props.get("mail@status"))) {
				props.put("mail@status", "false");
			}

			if (Grapes.isEmpty((String) props.get("sms@status"))) {
				props.put("sms@status", "false");
			}

			if (Grapes.isEmpty((String) props.get("sms.mobile@batch"))) {
				props.put("sms.mobile@batch", "false");
			}

			if (Grapes.isEmpty((String) props.get("sms.mobile.gap"))) {
				props.put("sms.mobile.gap", ";");
			}

			if (Grapes.isEmpty((String) props.get("sms.mobile.gap"))) {
				props.put("sms.mobile.gap", ";");
			}

			if (Grapes.isEmpty((String) props.get("mail.smtp.format"))) {
				props.put("mail.smtp.format", "html");
			}

			if (Grapes.isEmpty((String) props.get("mail.smtp.sign"))) {
				props.put("mail.smtp.sign", "IxnoLia-让Java(Web)软件开发变得更敏捷! www.framework.example");
			}

			if (Grapes.isEmpty((String) props.get("sms.sign"))) {
				props.put("sms.sign", "【IxnoLiaSDF】");
			}

			// Must come after the defaults above, so each switch holds a non-empty string. That
			// string is then replaced by the Boolean from Grapes.isBoolean, whose second argument
			// matches the default set above.
			props.put("mobile", Grapes.isBoolean((String) props.get("mobile"), false));

			props.put("iecache", Grapes.isBoolean((String) props.get("iecache"), true));

			props.put("check", Grapes.isBoolean((String) props.get("check"), true));

			props.put("upload@status", Grapes.isBoolean((String) props.get("upload@status"), false));

			props.put("download@status", Grapes.isBoolean((String) props.get("download@status"), true));

			props.put("mail@status", Grapes.isBoolean((String) props.get("mail@status"), false));

			props.put("sms@status", Grapes.isBoolean((String) props.get("sms@status"), false));

			props.put("sms.mobile@batch", Grapes.isBoolean((String) props.get("sms.mobile@batch"), false));

			// 重新设置header列表为List<Map<key,value>>
			props.remove("safe.header.type");
			@SuppressWarnings("unchecked")
			Iterator<Element> iterator = xml.getXmlOperate().selectNodes("/ixnolia/safe/header/type").iterator();
			List<Map<String, String>> headerType = new ArrayList<Map<String, String>>();

			while (iterator.hasNext()) {
				Element element = (Element) iterator.next();
				String value = element.getText();
				// Only text with a colon after its first character is kept. The split is at the
				// first colon, so "X-Frame-Options: DENY" gives key "X-Frame-Options" and value
				// "DENY", and "A: b:c" keeps "b:c" as the value. ":x" and "abc" are skipped.
				if (Grapes.isEmpty(value) || value.indexOf(':') <= 0) {
					continue;
				}
				String key = value.substring(0, value.indexOf(':'));
				value = value.substring(value.indexOf(':') + 1);
				if (Grapes.isNotEmpty(key)) {
					key = key.trim();
					if (Grapes.isNotEmpty(value)) {
						value = value.trim();
					}
					Map<String, String> header = new HashMap<String, String>();
					header.put("key", key);
					header.put("value", value);
					headerType.add(header);
				}
			}
			if (headerType != null) {
				props.put("safe.header", headerType);
			}

			// Caching happens only after every step succeeds. The cached map is the same object
			// handed to callers, so changing it changes every later read.
			cache.addData(cacheKey, props);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return props;
	}

	/**
	 * With the constants above this gives "IxnoLiaSDF 4.0(20140505)".
	 */
	public static String getVersion() {
		return NAME + " " + VERSION + "(" + RELEASE + ")";
	}

	public static void main(String[] args) {
		System.out.println(getVersion());
	}
}
