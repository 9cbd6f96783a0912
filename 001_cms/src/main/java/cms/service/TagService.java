/*
 * Service for tags that adds only updates on top of the generic operations.
 */
package cms.service;

import cms.entity.Tag;

import fire.service.Service;

public interface TagService extends Service<Tag, String> {
	
	/**
	 * 记录Tag(逗号分隔)：已有则次数加1，否则新增
	 */
	public void updates(String tags);
	
}
