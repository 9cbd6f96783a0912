/*
 * Reads and deletes survey answer rows keyed by survey, question or paper id. Each list query can
 * narrow by the is_other flag and returns rows oldest first by time. Each delete method removes
 * every row matching one id with a single delete statement run through executeUpdate.
 */
package cms.dao.impl;

import cms.dao.SurveyAnswerDao;
import cms.entity.SurveyAnswer;

import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;

import java.util.List;

@SuppressWarnings("rawtypes")
public class SurveyAnswerDaoImpl extends DaoImpl<SurveyAnswer, String> implements SurveyAnswerDao {
	
	/**
	 * Lists the answers of one survey in time order.
	 */
	@Override
	public List<SurveyAnswer> getSurveyList(String surveyId, Integer isOther) {
		FireAccess access = null;
		String sql = "select * from `" +getTable()+ "` where `survey_id`=:surveyId";
		// A null isOther leaves out the is_other filter, so answers of both kinds are returned.
		if (Grapes.isNotEmpty(isOther)) {
			sql +=  " and is_other=:isOther";
		}
		sql +=  " order by `time` asc";
		access = getAccess().createSQL(sql);
		// isOther is bound whether or not its placeholder was added to the SQL.
		access.setParameter("surveyId", surveyId).setParameter("isOther", isOther);
		return access.list(SurveyAnswer.class);
	}
	
	@Override
	public List<SurveyAnswer> getQuestionList(String questionId, Integer isOther) {
		FireAccess access = null;
		String sql = "select * from `" +getTable()+ "` where `question_id`=:questionId";
		if (Grapes.isNotEmpty(isOther)) {
			sql +=  " and is_other=:isOther";
		}
		sql +=  " order by `time` asc";
		access = getAccess().createSQL(sql);
		access.setParameter("questionId", questionId).setParameter("isOther", isOther);
		return access.list(SurveyAnswer.class);
	}
	
	@Override
	public List<SurveyAnswer> getPaperList(String paperId, Integer isOther) {
		FireAccess access = null;
		// Follows the same pattern as getSurveyList, keyed by paper_id.
		String sql = "select * from `" +getTable()+ "` where `paper_id`=:paperId";
		if (Grapes.isNotEmpty(isOther)) {
			sql +=  " and is_other=:isOther";
		}
		sql +=  " order by `time` asc";
		access = getAccess().createSQL(sql);
		access.setParameter("paperId", paperId).setParameter("isOther", isOther);
		return access.list(SurveyAnswer.class);
	}
	
	@Override
	public List<SurveyAnswer> getPaperQuestionList(String paperId, String questionId, Integer isOther) {
		FireAccess access = null;
		String sql = "select * from `" +getTable()+ "` where `paper_id`=:paperId";
		// questionId is optional here; without it, every answer on the paper is returned, across
		// all questions.
		if (Grapes.isNotEmpty(questionId)) {
			sql +=  " and `question_id`=:questionId";
		}
		if (Grapes.isNotEmpty(isOther)) {
			sql +=  " and is_other=:isOther";
		}
		sql +=  " order by `time` asc";
		access = getAccess().createSQL(sql);
		// questionId and isOther are bound even when their clauses were omitted.
		access.setParameter("paperId", paperId).setParameter("questionId", questionId).setParameter("isOther", isOther);
		return access.list(SurveyAnswer.class);
	}
	
	@Override
	public void deleteSurvey(String surveyId) {
		FireAccess access = null;
		// Removes every answer of the survey in one statement rather than entity by entity.
		String sql = "delete from `" +getTable()+ "` where `survey_id`=:surveyId";
		access = getAccess().createSQL(sql);
		access.setParameter("surveyId", surveyId);
		access.executeUpdate();
	}
	
	@Override
	public void deleteQuestion(String questionId) {
		FireAccess access = null;
		String sql = "delete from `" +getTable()+ "` where `question_id`=:questionId";
		access = getAccess().createSQL(sql);
		access.setParameter("questionId", questionId);
		access.executeUpdate();
	}
	
	@Override
	public void deletePaper(String paperId) {
		FireAccess access = null;
		String sql = "delete from `" +getTable()+ "` where `paper_id`=:paperId";
		access = getAccess().createSQL(sql);
		access.setParameter("paperId", paperId);
		access.executeUpdate();
	}
}
