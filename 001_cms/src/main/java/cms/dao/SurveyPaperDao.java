package cms.dao;

import cms.entity.SurveyPaper;

import fire.dao.Dao;

/**
 * 调查答卷
 */
public interface SurveyPaperDao extends Dao<SurveyPaper, String> {
}
