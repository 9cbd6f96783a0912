/*
 * Caches objects under string keys in memory, in serialized files, or both, with settings read
 * from the cache config when the singleton is built, or passed to the public constructors. Callers
 * build a key with getKey, store with addData and read with getData, which expires an entry by age
 * or read count and deletes it through remove. The static status switch is shared by all instances
 * and is set only by the private constructor, so addData and getData do nothing until
 * getInstance() has loaded a config that turns it on.
 */
package grapes.cache;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.secret.MD5;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 缓存类
 */
public class Cache {

	private static Logger logger = LoggerFactory.getLogger(Cache.class);
	
	/**
	 * 存储方式, M：内存，HD：文件，MHD：内存加文件
	 */
	public enum CacheGenre {
		/**
		 * M keeps entries in dataMap and HD only in files under path. MHD uses both, falling back
		 * to files when memory is short or an entry is missing from the map.
		 */
		M, HD, MHD
	}

	/**
	 * 内存缓存
	 */
	private ConcurrentHashMap<String, CacheData> dataMap = new ConcurrentHashMap<String, CacheData>();

	/**
	 * 存储方式：默认为M
	 */
	private CacheGenre genre = CacheGenre.M;

	/**
	 * 缓存目录：默认为资源目录
	 */
	private String path = Grapes.getResourcePath(this);

	/**
	 * 缓存文件的后缀格式：默认为.cache
	 */
	private String exte = ".cache";

	/**
	 * 最大可用空闲内存, 默认为10M
	 */
	private String maxSize = "10M";

	/**
	 * 缓存有效时间，默认为0（不限制）
	 */
	private long maxTime = 0;

	/**
	 * 最大访问次数，默认为10次
	 */
	private int maxCount = 10;

	
	/**
	 * 缓存开关，默认为关闭
	 */
	private static boolean status = false;

	/**
	 * 单例私有内部类
	 * 这个内部类里面有一个成员变量是外部类的对象
	 * 意为延迟加载时需要用到的外部类实例对象
	 */
	private static class CacheHolder {
		// 在Java类中，静态成员变量属于类，会在类加载的时候被实例化，并在类的整个生命周期中存在
		// Cache的实例对象只能有一个，所以定义为静态变量，有助于节约运行内存
		private static Cache instance = new Cache();
	}
	
	/**
	 * 对外提供的方法，返回单例模式的对象
	 */
	public static Cache getInstance() {
		// CacheHolder is initialized on the first call, so the config is read lazily and, by JVM
		// class-initialization rules, once.
		return CacheHolder.instance;
	}

	/**
	 * 私有内置单例方法
	 */
	private Cache() {
		// 读取配置文件
		Map<String, Object> cache_map = Config.getInstance().getCacheMap();
		// Every config value is cast to String; a non-numeric time or count makes parseLong or
		// parseInt throw, which stops the singleton from being created.
		if (Grapes.isNotEmpty(cache_map)) {
			// 缓存开关,默认为false,配置文件中有数据,再进行修改
			if (Grapes.isNotEmpty(cache_map.get("status"))) {
				status = Grapes.isBoolean((String) cache_map.get("status"), status);
			}

			// 检查当前配置中 "genre" 属性是否为空，如果不为空，则根据其值设置缓存级别为 M、HD 或 MHD。
			if (Grapes.isNotEmpty(cache_map.get("genre"))) {
				if(((String) cache_map.get("genre")).equalsIgnoreCase("M")) {
					genre = CacheGenre.M;
				} else if(((String) cache_map.get("genre")).equalsIgnoreCase("HD")) {
					genre = CacheGenre.HD;
				} else if(((String) cache_map.get("genre")).equalsIgnoreCase("MHD")) {
					genre = CacheGenre.MHD;
				}
			}
			if (Grapes.isNotEmpty(cache_map.get("free"))) {
				maxSize = (String) cache_map.get("free");		
			}
			if (Grapes.isNotEmpty(cache_map.get("path"))) {
				path += (String) cache_map.get("path");
			}	
			if (Grapes.isNotEmpty(cache_map.get("exte"))) {
				exte = (String) cache_map.get("exte");
			}
			if (Grapes.isNotEmpty(cache_map.get("time"))) {
				maxTime = Long.parseLong((String) cache_map.get("time"));
			}
			if (Grapes.isNotEmpty(cache_map.get("count"))) {
				maxCount = Integer.parseInt((String) cache_map.get("count"));
			}
		}
	}
	
	/**
	 * Public constructors skip the config file and leave the shared status as it is; arguments
	 * that Grapes.isNotEmpty rejects keep the field defaults.
	 */
	public Cache(CacheGenre g, String max, String p, String e) {
		if(Grapes.isNotEmpty(g)) {
			genre = g;
		}
		if(Grapes.isNotEmpty(max)) {
			maxSize = max;
		}
		if(Grapes.isNotEmpty(p)) {
			path += p;
		}
		if(Grapes.isNotEmpty(e)) {
			exte = e;
		}
	}

	public Cache(CacheGenre g, String p) {
		if(Grapes.isNotEmpty(g)) {
			genre = g;
		}
		if(Grapes.isNotEmpty(p)) {
			path += p;
		}
	}
	
	public Cache(CacheGenre g) {
		if(Grapes.isNotEmpty(g)) {
			genre = g;
		}
	}
	/**
	 * 设定最大缓存时间，小于等于0时不修改
	 * 
	 * @param time 缓存时间
	 */
	public Cache maxTime(long time) {
		// Returns this so calls can be chained, e.g. new
		// Cache(CacheGenre.M).maxTime(60).maxCount(5).
		if(time > 0) {
			maxTime = time;
		}
		return this;
	}
	
	/**
	 * 设定最大缓存访问次数
	 * 
	 * @param count 缓存访问次数
	 */
	public Cache maxCount(int count) {
		if(count > 0) {
			maxCount = count;
		}
		return this;
	}
	

	public boolean getStatus() {
		return status;
	}
	
	/**
	 * 获取缓存标识
	 * 
	 * @param group 组标识
	 * @param key 缓存标识
	 * @param args 为key传值
	 * @return 缓存标识
	 */
	public static String getKey(String group, String key, Object... args) {
		// getKey("user", "list", 7) gives "user_list_" followed by characters 8 to 23 of the MD5
		// of the joined args; with no group it starts with "cache".
		StringBuffer k = new StringBuffer();
		if (Grapes.isNotEmpty(group)) {
			k.append(group);
		} else {
			k.append("cache");
		}
		if (Grapes.isNotEmpty(key)) {
			k.append("_").append(key);
		}
		if (Grapes.isNotEmpty(args)) {
			k.append("_").append(MD5.encrypt(Grapes.unsplit(args)).substring(8, 24));
		}
		return k.toString();
	}
	
	/**
	 * 获取缓存的真实文件路径
	 * 
	 * @param group 组标识
	 * @param key 缓存标识
	 * @param args 为key传值
	 * @return 缓存文件名
	 */
	public String getKeyFile(String group, String key, Object[] args) {
		// No separator is inserted: with path "/res/" and key "cache_a" the file is
		// "/res/cache_a.cache".
		return path + getKey(group, key, args) + exte;
	}
	public String getKeyFile(String key) {
		return path + key + exte;
	}
	
	/**
	 * 删除缓存
	 * 
	 * @param key 键标识
	 */
	public void remove(String key) {
		// Only the stores the current genre uses are touched, so an HD cache never clears dataMap.
		if ((genre == CacheGenre.M) || (genre == CacheGenre.MHD)) {
			dataMap.remove(key);
		}
		if ((genre == CacheGenre.HD) || (genre == CacheGenre.MHD)) {
			Files.delete(getKeyFile(key));
		}
	}
	
	/**
	 * 删除所有缓存
	 */
	public void removeAll() {
		if ((genre == CacheGenre.M) || (genre == CacheGenre.MHD)) {
			dataMap.clear();
		}
		if ((genre == CacheGenre.HD) || (genre == CacheGenre.MHD)) {
			String[] files = Files.getList(path);
			for (String f : files == null ? new String[0] : files) {
				if (f.endsWith(exte)) {
					Files.delete(path + f);
				}
			}
		}
	}
	
	/**
	 * 删除部分缓存
	 * 
	 * @param group 组标识
	 * @param key 键标识
	 */
	public void remove(String group, String key) {
		// Builds the prefix getKey produces before the args hash, so one call clears every args
		// variant of a group and key, along with any key that starts with the same text.
		StringBuffer k = new StringBuffer();
		if (Grapes.isNotEmpty(group)) {
			k.append(group);
		} else {
			k.append("cache");
		}
		if (Grapes.isNotEmpty(key)) {
			k.append("_").append(key);
		}
		String clear = k.toString();
		if (Grapes.isEmpty(clear)) {
			return;
		}
		if ((genre == CacheGenre.M) || (genre == CacheGenre.MHD)) {
			// ConcurrentHashMap iterators allow removal while looping, so entries can be removed
			// during this pass over keySet.
			for (String key1 : dataMap.keySet()) {
				if (key1.startsWith(clear)) {
					remove(key1);
				}
			}
		}
		if ((genre == CacheGenre.HD) || (genre == CacheGenre.MHD)) {
			for (String key1 : Files.getList(path)) {
				key1 = key1.endsWith(exte) ? key1.substring(0, key1.length() - exte.length()) : key1;
				if (key1.startsWith(clear)) {
					remove(key1);
				}
			}
		}
	}

	/**
	 * 添加缓存数据
	 * 
	 * @param key 键标识
	 * @param data 数据值
	 */
	public void addData(String key, Object data) {
		if (!status) {
			return;
		}
		String key_file = getKeyFile(key);
		CacheData cache = new CacheData(data);
		if ((genre == CacheGenre.M) || (genre == CacheGenre.MHD)) {
			// maxSize such as "10M" is converted to bytes. When free JVM memory is below it, an M
			// cache empties itself and then stores the entry, while MHD writes the entry to its
			// file instead.
			if (Runtime.getRuntime().freeMemory() < Files.getFileSizeByte(maxSize)) {
				if (genre == CacheGenre.M) {
					logger.warn("Memory：内存不足，开始清空缓存!");
					removeAll();
					dataMap.put(key, cache);
				} else { 
					Files.serialize(key_file, cache);
				}
			} else {
				if (dataMap.containsKey(key)) {
				}
				// An existing entry is replaced, which restarts its time and read count.
				dataMap.put(key, cache);
			}
		} else {
			Files.serialize(key_file, cache);
		}

	}

	/**
	 * 获取缓存数据
	 * 
	 * @param key 键标识
	 * @param maxTime 缓存时间
	 * @param maxCount 缓存访问次数
	 */
	public Object getData(String key, long maxTime, int maxCount) {
		if (!status) {
			return null;
		}
		String key_file = getKeyFile(key);
		CacheData cache = new CacheData();
		if ((genre == CacheGenre.M) || (genre == CacheGenre.MHD)) {
			// MHD falls back to the serialized file when the key is absent from memory; an entry
			// found in the file is not copied back into dataMap.
			cache = dataMap.get(key);
			if (Grapes.isEmpty(cache)) {
				if (genre == CacheGenre.MHD) {
					if (Grapes.isNotEmpty(Files.getFile(key_file))) {
						cache = (CacheData) Files.unserialize(key_file);
						if (Grapes.isEmpty(cache)) {
							return null;
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			}
		} else {
			if (Grapes.isNotEmpty(Files.getFile(key_file))) {
				cache = (CacheData) Files.unserialize(key_file);
				if (Grapes.isEmpty(cache)) {
					return null;
				}
			}
		}
		// maxTime is compared with the interval that Dates.getIntervalKey returns in its "second"
		// unit from the stored time; a stale entry is removed and reported as a miss.
		if (maxTime > 0) {
			long time = Dates.getIntervalKey(cache.getTime(), "second");
			if (time > maxTime) {
				remove(key);
				return null;
			}
		}
		// A new entry starts at count 1 and each hit adds one, so with maxCount 10 reads succeed
		// at counts 1 to 9 and the read at count 10 removes it.
		if (maxCount > 0) {
			int count = maxCount - cache.getCount();
			if (count <= 0) {
				remove(key);
				return null;
			}
		}
		cache.addCount();
		// In memory the map holds this same object, so the increment persists there. File-backed
		// entries are rewritten, but only when their file already exists.
		if ((genre == CacheGenre.HD) || (genre == CacheGenre.MHD)) {
			if (Grapes.isNotEmpty(Files.getFile(key_file))) {
				Files.serialize(key_file, cache);
			}
		}
		return cache.getData();
	}
	
	/**
	 * 获取缓存数据
	 * 
	 * @param key 键标识
	 */
	public Object getData(String key) {
		return getData(key, maxTime, maxCount);
	}

	/**
	 * 获取缓存数据
	 * 
	 * @param group 组标识
	 * @param key 键标识
	 * @param args 为key传值
	 * @param maxTime 缓存时间
	 * @param maxCount 缓存访问次数
	 */
	public Object getData(String group, String key, Object[] args, long maxTime, int maxCount) {
		// These parameters shadow the fields, so limits passed here override the instance limits
		// for this call only; 0 disables a check.
		return getData(getKey(group, key, args), maxTime, maxCount);
	}
	
	/**
	 * 获取缓存数据
	 * 
	 * @param group 组标识
	 * @param key 键标识
	 * @param args 为key传值
	 */
	public Object getData(String group, String key, Object[] args) {
		return getData(getKey(group, key, args), maxTime, maxCount);
	}
	
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("Memory size：").append(dataMap.size());
		return s.toString();
	}

}
