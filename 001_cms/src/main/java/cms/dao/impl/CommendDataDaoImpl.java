/*
 * Queries the records that tie content items to recommendation slots. It can look them up by
 * content id as raw row maps, by slot as typed records or a row count, or fetch one record for a
 * slot and content pair; it also builds a paged listing of one slot. Each method builds SQL over
 * getTable() and binds ids as named parameters rather than concatenating them.
 */
package cms.dao.impl;

import cms.dao.CommendDataDao;
import cms.entity.CommendData;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

/**
 * 推荐位设置数据管理
 */
public class CommendDataDaoImpl extends DaoImpl<CommendData, String> implements CommendDataDao {

	/**
	 * 获取指定内容的推荐位
	 * @param contentId 内容ID
	 * @return List<Map<String, Object>>
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getContentCommendList(String contentId) {
		String sql = new StringBuilder("select * from `").append(getTable()).append("` where `content_id`=:contentId order by `id` desc").toString();
		FireAccess access = getAccess().createSQL(sql);
		access.setParameter("contentId", contentId);
		return access.list();
	}

	/**
	 * 获取指定推荐位数据量
	 * @param commendId 推荐ID
	 * @return Long
	 */
	@Override
	public Long getCommendCount(String commendId) {
		String sql = new StringBuilder("select count(*) as count  from `").append(getTable()).append("` where `commend_id`=:commendId order by `id` desc").toString();
		// unresult reads a single value. A null result yields 0; otherwise the value must be a
		// Long, or the cast throws ClassCastException.
		Object obj = getAccess().createSQL(sql).setParameter("commendId", commendId).unresult();
		return obj != null ? (Long) obj : new Long(0);
	}

	/**
	 * 获取指定推荐位列表
	 * @param commendId 推荐ID
	 * @return List<CommendData>
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<CommendData> getCommendList(String commendId) {
		String sql = new StringBuilder("select * from `").append(getTable()).append("` where `commend_id`=:commendId order by sort asc,time desc").toString();
		FireAccess access = getAccess().createSQL(sql);
		access.setParameter("commendId", commendId);
		return access.list(CommendData.class);
	}

	/**
	 * 获取指定推荐位数据
	 * @param commendId 推荐ID
	 * @param contentId 内容ID
	 * @return CommendData 推荐位数据
	 */
	@Override
	public CommendData getCommendData(String commendId, String contentId) {
		String sql = new StringBuilder("select * from `").append(getTable()).append("` where `commend_id`=:commendId and `content_id`=:contentId order by `id` desc").toString();
		FireAccess access = getAccess().createSQL(sql);
		access.setParameter("commendId", commendId).setParameter("contentId", contentId);
		// If several rows share the slot and content pair, order by id desc puts the highest id
		// first. What unlist returns when no row matches is decided by FireAccess.
		return (CommendData) access.unlist(CommendData.class);
	}

	public Pager findPager(Map<String, String> params, Pager objpage) {
		StringBuffer stb = new StringBuffer(new StringBuilder("select * from `").append(getTable()).append("`").toString());
		if (Grapes.isNotEmpty(params)) {
			if (Grapes.isNotEmpty(params.get("commendId"))) {
				stb = Compose.isWhere(stb, "and").append(" `commend_id`=:commendId");
			}
		}
		// Unless the caller set orderBy or order, the defaults order by sort and then by asc,time
		// desc, the same order that getCommendList uses.
		params.put("orderBy", String.valueOf(Grapes.isEmpty(params.get("orderBy"), "sort")));
		params.put("order", String.valueOf(Grapes.isEmpty(params.get("order"), "asc,time desc")));
		return super.findPager(stb, params, objpage);
	}
}
