/*
 * Service for related-content links that lists the links for one related content ID and fetches
 * the single link between that ID and a content ID.
 */
package cms.service;

import cms.entity.Related;

import fire.service.Service;

import java.util.List;

public interface RelatedService extends Service<Related, String> {
	
	public List<Related> getRelatedList(String relatedContentId);
	
	public Related getRelatedData(String relatedContentId, String contentId);
	
}
