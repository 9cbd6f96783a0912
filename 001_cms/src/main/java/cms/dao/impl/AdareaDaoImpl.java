/*
 * Builds the paged ad area query, adding a status condition only when params carries a non-empty
 * status. params is then passed unchanged to super.findPager together with the built SQL.
 */
package cms.dao.impl;

import cms.dao.AdareaDao;
import cms.entity.Adarea;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

/**
 * 广告位管理
 */
@SuppressWarnings("unchecked")
public class AdareaDaoImpl extends DaoImpl<Adarea, String> implements AdareaDao {
	public Pager findPager(Map<String, String> params, Pager objpage) {
		StringBuffer stb = new StringBuffer(new StringBuilder("select * from `").append(getTable()).append("`").toString());
		if (Grapes.isNotEmpty(params)) {
			if (Grapes.isNotEmpty(params.get("status"))) {
				stb = Compose.isWhere(stb, "and").append(" status=:status");
			}
		}
		return super.findPager(stb, params, objpage);
	}
}
