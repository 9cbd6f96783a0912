/*
 * Loads the cache section of cache-config.xml from the resource path as a map, which the Cache
 * singleton's constructor uses. The lazily created singleton holds only the file name.
 */
package grapes.cache;

import grapes.Grapes;
import grapes.pack.xml.XMLConvert;

import java.util.Map;

/**
 * 缓存配置类
 * 
 */
@SuppressWarnings("unchecked")
public class Config {

	/**
	 * 单例私有内部类
	 * 这个内部类里面有一个成员变量是外部类的对象
	 * 意为延迟加载时需要用到的外部类实例对象
	 */
	private static class ConfigHolder {
		// 在Java类中，静态成员变量属于类，会在类加载的时候被实例化，并在类的整个生命周期中存在
		// Config的实例对象只能有一个，所以定义为静态变量，有助于节约运行内存
		private static Config instance = new Config();
	}
	
	/**
	 * 对外提供的方法，返回单例模式的对象
	 */
	public static Config getInstance() {
		return ConfigHolder.instance;
	}
		
	/**
	 * 文件名称，不含路径
	 */
	private String fileName = "cache-config.xml";

	/**
	 * 私有内置单例方法
	 */
	private Config() {
	}
	
	/**
	 * 获得Map最顶级内容
	 * @param key Map的标识
	 */
	public String getCacheMap(String key) {
		return getCacheMap(key, "");
	}

	/**
	 * 获得Map最顶级内容
	 * @param key Map的标识
	 * @param def 默认值
	 */
	public String getCacheMap(String key, String def) {
		// A missing key returns def; the one-argument form passes "".
		Object obj = getCacheMap().get(key);
		if (obj != null) {
			return obj.toString();
		}
		return def;
	}
	
	/**
	 * 获得Map最顶级内容
	 */
	public Map<String, Object> getCacheMap() {
		// Each call opens and parses the file again and keeps no result, so an edited file is seen
		// by the next call.
		return (Map<String, Object>) new XMLConvert(Grapes.getResourceStream(this, fileName)).getMap("/cache");
	}

}
