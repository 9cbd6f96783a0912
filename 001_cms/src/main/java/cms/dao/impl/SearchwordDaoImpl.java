/*
 * Builds paged search-word queries, optionally filtered by genre and status. By default they sort
 * by sort ascending, then pv and time descending.
 */
package cms.dao.impl;

import cms.dao.SearchwordDao;
import cms.entity.Searchword;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

@SuppressWarnings({"rawtypes"})
public class SearchwordDaoImpl extends DaoImpl<Searchword, String> implements SearchwordDao {
	
	/**
	 * 按条件查询搜索词分页数据
	 * @param params 查询条件
	 * @param pager 分页参数
	 * @return 返回分页数据
	 */
	public Pager findPager(Map<String, String> params, Pager pager) {
		StringBuffer sql = new StringBuffer("select * from `" + getTable() + "`");
		//判断是否进行条件查询
		if (Grapes.isNotEmpty(params)) {
			//按类型查询
			if (Grapes.isNotEmpty(params.get("genre"))) {
				// Each filter is added only when its key has a value, and its value is bound by
				// name from params.
				sql = Compose.isWhere(sql, "and").append(" `genre`=:genre");
			}
			//按状态查询
			if (Grapes.isNotEmpty(params.get("status"))) {
				sql = Compose.isWhere(sql, "and").append(" `status`=:status");
			}
		}
		//声明排序编号
		params.put("orderBy", "" + Grapes.isEmpty(params.get("orderBy"), "sort"));
		// The default order string carries extra keys, so with no order given the pair reads sort
		// asc, pv desc, time desc. params must not be null, because these puts run outside the
		// emptiness check.
		params.put("order", "" + Grapes.isEmpty(params.get("order"), "asc,pv desc,time desc"));
		//返回分页列表
		return super.findPager(sql, params, pager);
	}
}
