/*
 * Service over the Guestbook entity from the ixnolia package that adds one count filtered by
 * departments, status, category and date range.
 */
package cms.service;

import fire.service.Service;

import ixnolia.entity.Guestbook;

/**
 * 留言统计(CMS)
 */
public interface GuestbookService extends Service<Guestbook, String> {
	
	public Long getCount(String departmentIds, String status, String category, String startDate, String endDate);
	
}
