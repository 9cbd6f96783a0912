/*
 * Reads ads for an ad area from the table named by getTable(), either all of them or only those
 * with status 0 whose time window covers the current moment, and builds a filtered, paged query.
 * Each query is a SQL string passed to getAccess().createSQL, with the area id bound as the named
 * parameter :adareaId. Both lists sort by sort ascending, then highest id first.
 */
package cms.dao.impl;

import cms.dao.AdDao;
import cms.entity.Ad;

import fire.Compose;
import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

/**
 * 广告位管理
 */
@SuppressWarnings("unchecked")
public class AdDaoImpl extends DaoImpl<Ad, String> implements AdDao {

	/**
	 * 获取广告
	 * @param adareaId 广告位ID
	 * @return List<Ad>
	 */
	@Override
	public List<Ad> getAdareaList(String adareaId) {
		String sql = new StringBuilder("select * from `").append(getTable()).append("` where `adarea_id`=:adareaId order by `sort` asc, `id` desc").toString();
		FireAccess access = getAccess().createSQL(sql);
		access.setParameter("adareaId", adareaId);
		return access.list(Ad.class);
	}

	/**
	 * 获取有效期内的广告
	 * @param adareaId 广告位ID
	 * @return List<Ad>
	 */
	@Override
	public List<Ad> getAdareaShowList(String adareaId) {
		// The timestamp is written into the SQL as a number. A null or empty start_time or
		// end_time leaves that side unbounded. Both comparisons are strict, so with start 1000 and
		// end 2000 an ad shows at 1500 but not at 1000 or 2000.
		Long now = Dates.getTimeMillis();
		String sql = new StringBuilder("select * from `").append(getTable()).append("` where `adarea_id`=:adareaId and `status`=0").toString();
		sql += new StringBuilder(" and ((`start_time` is null) or (`start_time`='') or `start_time`<").append(now).append(")").toString();
		sql += new StringBuilder(" and ((`end_time` is null) or (`end_time`='')  or `end_time` > ").append(now).append(")").toString();
		sql += " order by `sort` asc, `id` desc";
		FireAccess access = getAccess().createSQL(sql);
		access.setParameter("adareaId", adareaId);
		return access.list(Ad.class);
	}

	public Pager findPager(Map<String, String> params, Pager objpage) {
		StringBuffer stb = new StringBuffer(new StringBuilder("select * from `").append(getTable()).append("`").toString());
		if (Grapes.isNotEmpty(params)) {
			if (Grapes.isNotEmpty(params.get("adareaId"))) {
				stb = Compose.isWhere(stb, "and").append(" `adarea_id`=:adareaId");
			}
			if (Grapes.isNotEmpty(params.get("status"))) {
				stb = Compose.isWhere(stb, "and").append(" `status`=:status");
			}
			params.put("orderBy", String.valueOf(Grapes.isEmpty(params.get("orderBy"), "sort")));
			params.put("order", String.valueOf(Grapes.isEmpty(params.get("order"), " asc,start_time desc")));
		}
		return super.findPager(stb, params, objpage);
	}
}
