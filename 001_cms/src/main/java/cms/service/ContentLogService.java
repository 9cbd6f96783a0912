/*
 * Service for content logs that adds a list of the log entries for one content ID.
 */
package cms.service;

import cms.entity.ContentLog;

import fire.service.Service;

import java.util.List;

public interface ContentLogService extends Service<ContentLog, String> {
	
	public List<ContentLog> getContentIdList(String contentId);
	
}
