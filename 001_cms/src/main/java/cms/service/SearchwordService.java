/*
 * Service for search words whose updates method records one search of a name together with its
 * genre.
 */
package cms.service;

import cms.entity.Searchword;

import fire.service.Service;

public interface SearchwordService extends Service<Searchword, String> {
	
	/**
	 * 记录搜索词：已有则次数加1，否则新增
	 */
	public void updates(String name, String genre);
	
}
