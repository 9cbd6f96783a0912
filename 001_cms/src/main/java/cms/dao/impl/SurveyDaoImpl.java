/*
 * Binds Survey entities to the inherited DaoImpl operations with String keys.
 */
package cms.dao.impl;

import cms.dao.SurveyDao;
import cms.entity.Survey;

import fire.dao.impl.DaoImpl;

public class SurveyDaoImpl extends DaoImpl<Survey, String> implements SurveyDao {

}
