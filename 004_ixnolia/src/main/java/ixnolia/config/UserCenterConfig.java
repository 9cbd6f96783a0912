/*
 * Loads the user-center XML from the classpath into a flat key map under the ixnolia root and
 * keeps it in the shared cache. A single instance is created lazily through a holder class.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户中心配置(ixnolia-usercenter.xml)<br/>
 * 键为元素路径(点号分隔)，属性以@标识，如 login@status、login.lock.count
 */
public class UserCenterConfig extends Config {

	public static String CONFIG_FILE = "ixnolia-usercenter.xml";

	public static UserCenterConfig getInstance() {
		return UserCenterConfigHolder.instance;
	}

	private static class UserCenterConfigHolder {

		/**
		 * The holder class is only initialised on the first getInstance call, which makes creation
		 * lazy and thread-safe.
		 */
		private static UserCenterConfig instance = new UserCenterConfig();
	}

	private String cacheKey = Cache.getKey("ixnolia", "usercenter", new Object[] {});

	private UserCenterConfig() {
		super();
	}

	/**
	 * 返回配置值，无此键时返回null
	 */
	public String getMaps(String key) {
		Object value = getMaps().get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * 读取配置并缓存，读取失败时不缓存
	 */
	public Map<String, Object> getMaps() {
		@SuppressWarnings("unchecked")
		Map<String, Object> props = (Map<String, Object>) cache.getData(cacheKey);
		if (props != null) {
			return props;
		}
		// On a read or parse failure this empty map is returned uncached, so the next call tries
		// the file again.
		props = new HashMap<String, Object>();
		try {
			XMLConvert xml = new XMLConvert(Grapes.getResourceStream(this, CONFIG_FILE));
			props = xml.getMap("/ixnolia");
			cache.addData(cacheKey, props);
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return props;
	}

}
