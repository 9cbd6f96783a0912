/*
 * Looks up related-content link rows by related_content_id: either all of them, highest id first,
 * or the rows that also match a content_id.
 */
package cms.dao.impl;

import cms.dao.RelatedDao;
import cms.entity.Related;

import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import java.util.List;

@SuppressWarnings({"rawtypes"})
public class RelatedDaoImpl extends DaoImpl<Related, String> implements RelatedDao {
	
	/**
	 * 根据相关资讯编号获取其他相关资讯列表
	 * @param relatedContentId 相关资讯编号
	 * @return 返回相关资讯列表
	 */
	@Override
	public List<Related> getRelatedList(String relatedContentId) {
		// related_content_id is bound by name rather than spliced into the SQL text.
		String sql = "select * from `" +getTable()+ "` where `related_content_id`=:relatedContentId order by `id` desc";
		FireAccess access = getAccess().createSQL(sql);
		access.setParameter("relatedContentId", relatedContentId);
		return access.list(Related.class);
	}
	
	/**
	 * 根据相关资讯编号获取其他相关资讯
	 * @param relatedContentId 相关资讯编号
	 * @param contentId 资讯编号
	 * @return 返回相关资讯对象
	 */
	@Override
	public Related getRelatedData(String relatedContentId, String contentId) {
		String sql = "select * from `" +getTable()+ "` where `related_content_id`=:relatedContentId and `content_id`=:contentId order by `id` desc";
		FireAccess access = getAccess().createSQL(sql);
		access.setParameter("relatedContentId", relatedContentId).setParameter("contentId", contentId);
		// unlist maps the result to a single Related. The order by id desc puts the highest id
		// first when several rows match both ids.
		return (Related) access.unlist(Related.class);
	}
}
