/*
 * Base for the configuration singletons, giving each one a logger and the shared cache. update
 * writes a file under the resource path and drops the given cache entry only when the write
 * succeeds.
 */
package ixnolia.config;

import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Config {

	protected Logger logger = LoggerFactory.getLogger(super.getClass().getName());
	protected Cache cache = Cache.getInstance();

	public boolean update(String filename, String cacheKey, String xml) {
		boolean status = false;
		String _filename = Grapes.getResourcePath(this) + filename;
		status = Files.writeFile(_filename, xml);
		if (status) {
			cache.remove(cacheKey);
		}
		return status;
	}

}
