/*
 * Service for commend data entries that adds lookups by commend ID and by content ID, a count per
 * commend ID, and a single entry found by both IDs.
 */
package cms.service;

import cms.entity.CommendData;

import fire.service.Service;

import java.util.List;
import java.util.Map;

public interface CommendDataService extends Service<CommendData, String> {
	
	public List<Map<String, Object>> getContentCommendList(String contentId);
	
	public Long getCommendCount(String commendId);
	
	public List<CommendData> getCommendList(String commendId);
	
	public CommendData getCommendData(String commendId, String contentId);
	
}
