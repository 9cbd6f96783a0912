package cms.dao;

import cms.entity.Survey;

import fire.dao.Dao;

/**
 * 调查表
 */
public interface SurveyDao extends Dao<Survey, String> {
}
