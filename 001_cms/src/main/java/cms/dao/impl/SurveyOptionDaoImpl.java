/*
 * Reads and deletes survey option rows by survey or question id. The list queries can filter on
 * the hide column and return options by sort ascending, then time ascending, so options with equal
 * sort values keep their creation order.
 */
package cms.dao.impl;

import cms.dao.SurveyOptionDao;
import cms.entity.SurveyOption;

import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;

import java.util.List;

@SuppressWarnings("rawtypes")
public class SurveyOptionDaoImpl extends DaoImpl<SurveyOption, String> implements SurveyOptionDao {
	
	@Override
	public List<SurveyOption> getSurveyList(String surveyId, Integer hide) {
		FireAccess access = null;
		String sql = "select * from `" +getTable()+ "` where `survey_id`=:surveyId";
		// A null hide returns hidden and shown options alike.
		if (Grapes.isNotEmpty(hide)) {
			sql +=  " and hide=:hide";
		}
		sql +=  " order by `sort` asc,`time` asc";
		access = getAccess().createSQL(sql);
		// hide is bound even when its clause is absent from the SQL.
		access.setParameter("surveyId", surveyId).setParameter("hide", hide);
		return access.list(SurveyOption.class);
	}
	
	@Override
	public List<SurveyOption> getQuestionList(String questionId, Integer hide) {
		FireAccess access = null;
		String sql = "select * from `" +getTable()+ "` where `question_id`=:questionId";
		if (Grapes.isNotEmpty(hide)) {
			sql +=  " and hide=:hide";
		}
		sql +=  " order by `sort` asc,`time` asc";
		access = getAccess().createSQL(sql);
		access.setParameter("questionId", questionId).setParameter("hide", hide);
		return access.list(SurveyOption.class);
	}
	
	/**
	 * Removes all options of a survey in one delete statement.
	 */
	@Override
	public void deleteSurvey(String surveyId) {
		FireAccess access = null;
		String sql = "delete from `" +getTable()+ "` where `survey_id`=:surveyId";
		access = getAccess().createSQL(sql);
		access.setParameter("surveyId", surveyId);
		access.executeUpdate();
	}
	
	@Override
	public void deleteQuestion(String questionId) {
		FireAccess access = null;
		// Removes all options of a question in one delete statement.
		String sql = "delete from `" +getTable()+ "` where `question_id`=:questionId";
		access = getAccess().createSQL(sql);
		access.setParameter("questionId", questionId);
		access.executeUpdate();
	}
}
