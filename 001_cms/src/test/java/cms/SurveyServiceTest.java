/*
 * Checks that survey questions and options can be listed either all together or filtered to hide
 * value 0. The test saves one question and one option per hide value under a nanoTime-based survey
 * id, then removes both kinds by that id.
 */
package cms;

import static org.junit.Assert.assertEquals;

import cms.entity.SurveyOption;
import cms.entity.SurveyQuestion;
import cms.service.SurveyOptionService;
import cms.service.SurveyQuestionService;

import fire.FireImpl;

import org.junit.Test;

/**
 * Question and option lists of a survey as the admin (all) and the front SurveyAction (hide=0) read them.
 */
public class SurveyServiceTest extends ServiceTest {

	@Test
	public void questionAndOptionLists() {
		SurveyQuestionService questionService = FireImpl.getServiceImpl("cms", "surveyQuestionServiceImpl");
		SurveyOptionService optionService = FireImpl.getServiceImpl("cms", "surveyOptionServiceImpl");
		String surveyId = "s" + System.nanoTime();
		SurveyQuestion shown = null;
		for (int hide = 0; hide < 2; hide++) {
			SurveyQuestion question = new SurveyQuestion();
			question.setSurveyId(surveyId);
			question.setGenre("radio");
			question.setHide(hide);
			question = questionService.save(question);
			if (hide == 0) {
				shown = question;
			}
			SurveyOption option = new SurveyOption();
			option.setSurveyId(surveyId);
			// Both options attach to the hide-0 question, which is set in the first pass, so one
			// question holds a visible option and a hidden one.
			option.setQuestionId(shown.getId());
			option.setHide(hide);
			optionService.save(option);
		}
		assertEquals(2, questionService.getSurveyList(surveyId).size());
		// The hide filter 0 drops the second question, leaving only the one saved first.
		assertEquals(shown.getId(), questionService.getSurveyList(surveyId, 0).get(0).getId());
		assertEquals(1, questionService.getSurveyList(surveyId, 0).size());
		assertEquals(2, optionService.getQuestionList(shown.getId()).size());
		// Of the two options on the shown question, only the one with hide 0 passes the filter.
		assertEquals(1, optionService.getQuestionList(shown.getId(), 0).size());
		optionService.deleteSurvey(surveyId);
		questionService.deleteSurvey(surveyId);
	}
}
