/*
 * Service for content sources whose updates method records one use of a source name.
 */
package cms.service;

import cms.entity.Source;

import fire.service.Service;

public interface SourceService extends Service<Source, String> {
	
	/**
	 * 记录来源：已有则次数加1，否则新增
	 */
	public void updates(String name);
	
}
