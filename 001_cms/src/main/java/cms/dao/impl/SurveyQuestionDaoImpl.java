/*
 * Data access for survey questions, built as hand-written SQL on the DAO's own table. It lists the
 * questions of one survey, with optional filters on the hide flag and a minimum value, and it
 * deletes every question that belongs to a survey.
 */
package cms.dao.impl;

import cms.dao.SurveyQuestionDao;
import cms.entity.SurveyQuestion;

import fire.FireAccess;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;

import java.util.List;

public class SurveyQuestionDaoImpl extends DaoImpl<SurveyQuestion, String> implements SurveyQuestionDao {

	@Override
	public List<SurveyQuestion> getSurveyList (String surveyId, Integer hide, Integer min) {
		// The table name is joined into the SQL text, while the survey id goes in as a named
		// parameter.
		String sql = "select * from `" + getTable () + "` where `survey_id`=:surveyId";
		
		// 隐藏
		if (Grapes.isNotEmpty (hide)) {
			// The hide filter is added only when a hide value is given, so a null hide returns
			// questions whatever their flag.
			sql += " and hide=:hide";
		}
		
		
		// 起始数量
		if (Grapes.isNotEmpty (min)) {
			sql += " and min>=:min";
		}
		// Questions are ordered by sort first, and `time` only breaks ties between equal sort
		// values.
		sql += " order by `sort` asc,`time` asc";
		FireAccess access = getAccess ().createSQL (sql);
		access.setParameter ("surveyId", surveyId).setParameter ("hide", hide).setParameter ("min", min);
		return access.list (SurveyQuestion.class);
	}

	@Override
	public void deleteSurvey (String surveyId) {
		String sql = "delete from `" + getTable () + "` where `survey_id`=:surveyId";
		FireAccess access = getAccess ().createSQL (sql);
		access.setParameter ("surveyId", surveyId);
		access.executeUpdate ();
	}
}
