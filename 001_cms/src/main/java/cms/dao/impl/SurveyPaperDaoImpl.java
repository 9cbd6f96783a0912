/*
 * Pages through submitted survey papers, optionally narrowed to one survey.
 */
package cms.dao.impl;

import cms.dao.SurveyPaperDao;
import cms.entity.SurveyPaper;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.Map;

@SuppressWarnings("rawtypes")
public class SurveyPaperDaoImpl extends DaoImpl<SurveyPaper, String> implements SurveyPaperDao {

	/**
	 * 根据问卷编号查询问卷提交列表
	 * @param params 查询条件
	 * @param pager 分页参数
	 * @return 返回分页数据
	 */
	public Pager findPager(Map<String, String> params, Pager pager) {
		StringBuffer sql = new StringBuffer("select * from `" + getTable() + "`");
		if (Grapes.isNotEmpty(params)) {
			if (Grapes.isNotEmpty(params.get("surveyId"))) {
				// survey_id is matched only when surveyId has a value; otherwise all papers are
				// paged.
				sql = Compose.isWhere(sql, "and").append(" survey_id=:surveyId");
			}
		}
		// The order is fixed to time ascending, overwriting any orderBy or order the caller put in
		// params. params must not be null, since these puts run unconditionally.
		params.put("orderBy", "time");
		params.put("order", "asc");
		return super.findPager(sql, params, pager);
	}
}
