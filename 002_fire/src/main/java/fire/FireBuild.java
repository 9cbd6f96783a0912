/*
 * A lazily created singleton that loads one ConnectionProvider for each datasource name listed by
 * FireConfig and hands out FireAccess objects built over them. The static providers map is shared
 * by every caller. The constructor fills it, getAccess retries names that failed to load, and
 * shutdown closes every entry. The provider class is named by the property
 * fire.connection.provider, created through Grapes.getBean and then configured with the
 * datasource's properties. Load failures are logged and give null rather than throwing.
 */
package fire;

import fire.connection.ConnectionProvider;
import fire.connection.FireConfig;

import grapes.Grapes;

import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FireBuild {

	private static Logger log = LoggerFactory.getLogger(FireBuild.class);
	private static FireConfig config = FireConfig.getInstance();					// 配置工厂
	
	// 数据库配置信息
	private static Map<String, ConnectionProvider> providers;
	
	/**
	 * 单例
	 */
	public static FireBuild getInstance() {
		return FireBuildHolder.instance;
	}

	/**
	 * 单例类，延迟加载，然后只能通过静态内部类来创建单例
	 */
	private static class FireBuildHolder {
		/**
		 * The JVM initializes this holder only on the first getInstance call, and only once, so
		 * the constructor runs a single time.
		 */
		private static FireBuild instance = new FireBuild();
	}
	
	private FireBuild() {
		log.info(FireAccess.getVersion());
		try {
			if(providers == null) {
				providers = new ConcurrentHashMap<String, ConnectionProvider>();
			}
			// A name that fails to load is logged and left out of the map, so a later getAccess
			// call can try it again.
			for(String name : config.getListName()){
				ConnectionProvider provider = (ConnectionProvider) providers.get(name);
				if(provider != null) {
					continue;
				}
				provider = loadProvider(name);
				if(provider == null) {
					log.info("Unable to loading datasource: " + name);
					continue;
				}
				providers.put(name, provider);
			}
		} catch (Exception e) {
			// An exception here stops the remaining names from loading, but construction still
			// completes.
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 初始化数据库连接属性
	 */
	private ConnectionProvider loadProvider(String name){
		Properties properties = config.getProperties(name);
		if(properties == null){
			log.error("Datasource config is null: " + name);
			return null;
		}
		log.info("Loading datasource: " + name);
		if(properties.getProperty("fire.connection.provider") == null) {
			log.error("Connection provider is null: fire.connection.provider");
			return null;
		}
		ConnectionProvider provider = null;
		try {
			provider = (ConnectionProvider) Grapes.getBean(properties.getProperty("fire.connection.provider"));
			// configure runs before the caller stores the provider, so the map holds only
			// configured providers.
			provider.configure(properties);
		} catch (Exception e) {
			log.error("Unable to loading connection provider: " + properties.getProperty("fire.connection.provider"), e);
			return null;
		}
		return provider;
	}
	
	/**
	 * 返回连接数据
	 */
	public Map<String, ConnectionProvider> getProviderMap() {
		return providers;
	}
	
	/**
	 * 获取连接
	 */
	public FireAccess getAccess(String datasourceName) {
		// A null or empty name falls back to the "IxnoLia" datasource.
		String name = Grapes.isEmpty(datasourceName) ? "IxnoLia" : datasourceName;
		ConnectionProvider provider = (ConnectionProvider) providers.get(name);
		// 未加载时再次尝试加载
		if(provider == null) {
			provider = loadProvider(name);
			if(provider == null) {
				log.info("Unable to loading datasource: " + name);
				return null;
			}
			// If another thread stored a provider for this name first, the one just built is
			// closed and the stored one is used, which keeps one provider per name.
			ConnectionProvider existing = providers.putIfAbsent(name, provider);
			if(existing != null) {
				try {
					provider.close();
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
				provider = existing;
			}
		}
		try {
			// Each call builds a new FireAccess. A SQLException is logged and turned into null.
			return new FireAccess(provider);
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
			return null;
		}
	}
	
	/**
	 * 获取连接
	 */
	public FireAccess getAccess() {
		return getAccess(null);
	}
	
	/**
	 * 释放连接池
	 */
	public void shutdown() {
		try {
			if(providers == null) {return;}
			// Each close has its own try, so an exception from one close is logged and the
			// rest are still closed.
			for (String key : providers.keySet()) {
				ConnectionProvider prov = providers.get(key);
				if(prov != null){
					try {
						prov.close();
						log.info("Unloading datasource: " + prov.getName());
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
					prov = null;
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
}
