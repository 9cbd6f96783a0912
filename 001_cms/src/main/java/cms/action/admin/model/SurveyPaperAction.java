/*
 * Admin pages for the filled-in papers of a survey: listing, viewing, deleting, and a results page
 * with per-option tallies. Each action reads request parameters, loads the survey's Content and
 * Survey records by the same survey id, and publishes the results as request attributes for the
 * named view. The constructor builds per-genre label and form-snippet maps once, and end() hands
 * them to every view. Deleting papers or answers returns "success"; failed lookups add an action
 * error and return "error".
 */
package cms.action.admin.model;

import cms.entity.Content;
import cms.entity.Survey;
import cms.entity.SurveyOption;
import cms.entity.SurveyPaper;
import cms.entity.SurveyQuestion;
import cms.service.ContentService;
import cms.service.SurveyAnswerService;
import cms.service.SurveyOptionService;
import cms.service.SurveyPaperService;
import cms.service.SurveyQuestionService;
import cms.service.SurveyService;

import fire.FireImpl;

import grapes.Grapes;
import grapes.bean.Beans;
import grapes.tools.Arith;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

/**
 * Request-scoped admin action whose content, survey and paper fields hold the records loaded by
 * the current action method.
 */
public class SurveyPaperAction extends BaseAdmin {

	private Content content;

	private Survey survey;

	private SurveyPaper paper;

	private ContentService contentService;

	private SurveyService surveyService;

	private SurveyPaperService surveyPaperService;

	private SurveyQuestionService surveyQuestionService;

	private SurveyOptionService surveyOptionService;

	private SurveyAnswerService surveyAnswerService;

	/**
	 * Genre code to localized label, filled from the "cms.survey_question_genre_" message keys.
	 */
	private Map<String, String> genreTexts;

	/**
	 * Genre code to the unchecked form snippet that SurveyQuestion.getGenreForm builds.
	 */
	private Map<String, String> genreInputs;

	/**
	 * Genre code to the checked form snippet, built the same way with the flag set to true.
	 */
	private Map<String, String> genreChecked;

	public SurveyPaperAction() {
		contentService = (ContentService) FireImpl
				.getServiceImpl("cms", "contentServiceImpl");
		surveyService = (SurveyService) FireImpl
				.getServiceImpl("cms", "surveyServiceImpl");
		surveyQuestionService = (SurveyQuestionService) FireImpl
				.getServiceImpl("cms", "surveyQuestionServiceImpl");
		surveyOptionService = (SurveyOptionService) FireImpl
				.getServiceImpl("cms", "surveyOptionServiceImpl");
		surveyPaperService = (SurveyPaperService) FireImpl
				.getServiceImpl("cms", "surveyPaperServiceImpl");
		surveyAnswerService = (SurveyAnswerService) FireImpl
				.getServiceImpl("cms", "surveyAnswerServiceImpl");
		genreTexts = new HashMap<String, String>();
		genreInputs = new HashMap<String, String>();
		genreChecked = new HashMap<String, String>();
		// Runs once per action instance, so each genre's label is resolved before both snippets
		// that use it are built.
		for (String text : SurveyQuestion.GENRE) {
			genreTexts.put(text, getMessageValue("cms.survey_question_genre_" + text));
			genreInputs.put(text, SurveyQuestion.getGenreForm(text, genreTexts.get(text), false));
			genreChecked.put(text, SurveyQuestion.getGenreForm(text, genreTexts.get(text), true));
		}
	}

	@Override
	protected void end() {
		setAttribute("questionGenre", SurveyQuestion.GENRE);
		setAttribute("questionGenreText", genreTexts);
		setAttribute("questionGenreInput", genreInputs);
		setAttribute("questionGenreChecked", genreChecked);
		super.end();
	}

	/**
	 * Shows one paper with every question of its survey, each paired with the answers this paper
	 * gave; each missing record stops with "error".
	 */
	public String view() {
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		paper = (SurveyPaper) surveyPaperService.get(getParameter("id"));
		if (paper == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("paper", paper);
		// A paper's survey id is also the key of its Content record, so both lookups use the same
		// id.
		String surveyId = paper.getSurveyId();
		content = (Content) contentService.get(surveyId);
		if (content == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("content", content);
		survey = (Survey) surveyService.get(surveyId);
		if (survey == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("survey", survey);
		List questions = new ArrayList();
		List list = surveyQuestionService.getSurveyList(surveyId);
		if (Grapes.isNotEmpty(list)) {
			Iterator ite = list.iterator();
			while (ite.hasNext()) {
				SurveyQuestion question = (SurveyQuestion) ite.next();
				// Questions become maps so the view can read the extra "answerList" key next to
				// the bean's own properties.
				Map map = Beans.beanMap(question);
				map.put("answerList", surveyAnswerService.getPaperQuestionList(paper.getId(), question.getId()));
				questions.add(map);
			}
		}
		setAttribute("questionList", questions);
		return "view";
	}

	public String list() {
		// Filters come from the request parameters; pager rows are maps carrying "userId" and
		// "surveyId".
		pager = surveyPaperService.findPager(getParameterMap(false), pager);
		if (pager.getResults() != null) {
			Map<String, Object> userMap = new HashMap<String, Object>();
			Object user = null;
			Map<String, Object> contentMap = new HashMap<String, Object>();
			Object content = null;
			Iterator ite = ((List) pager.getResults()).iterator();
			while (ite.hasNext()) {
				Map map = (Map) ite.next();
				String userId = (String) map.get("userId");
				String surveyId = (String) map.get("surveyId");
				// cache users and contents already looked up for this page
				if (!userMap.containsKey(userId)) {
					userMap.put(userId, userService.get(userId));
				}
				map.put("user", userMap.get(userId));
				if (!contentMap.containsKey(surveyId)) {
					contentMap.put(surveyId, contentService.get(surveyId));
				}
				map.put("content", contentMap.get(surveyId));
			}
			user = null;
			userMap = null;
			content = null;
			contentMap = null;
		}
		setAttribute("pager", pager);
		return "list";
	}

	/**
	 * Answers of each selected paper are deleted before the paper itself, so no answers are left
	 * tied to a removed paper.
	 */
	public String delete() {
		for (int i = 0; i < ids.length; i++) {
			surveyAnswerService.deletePaper(ids[i]);
			surveyPaperService.delete(ids[i]);
		}
		return "success";
	}

	public String deleteAnswer() {
		surveyAnswerService.delete(id);
		return "success";
	}

	/**
	 * Builds the results page: tallies and percentages for choice questions, and collected answers
	 * for the other genres.
	 */
	public String rate() {
		if (Grapes.isEmpty(getParameter("surveyId"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		String surveyId = getParameter("surveyId");
		content = (Content) contentService.get(surveyId);
		if (content == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("content", content);
		survey = (Survey) surveyService.get(surveyId);
		if (survey == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("survey", survey);
		List list = surveyQuestionService.getSurveyList(surveyId);
		if (Grapes.isNotEmpty(list)) {
			Iterator ite = list.iterator();
			while (ite.hasNext()) {
				SurveyQuestion question = (SurveyQuestion) ite.next();
				// Only radio and checkbox questions are counted through their options' totals.
				if ("radio".equalsIgnoreCase(question.getGenre()) || "checkbox".equalsIgnoreCase(question.getGenre())) {
					int count = 0;
					List options = surveyOptionService.getQuestionList(question.getId());
					if (Grapes.isNotEmpty(options)) {
						Iterator ite2 = options.iterator();
						while (ite2.hasNext()) {
							SurveyOption option = (SurveyOption) ite2.next();
							count += option.getTotal().intValue();
						}
						// Guards the division: with no votes every option keeps its percent unset
						// instead of dividing by zero.
						if (count > 0) {
							ite2 = options.iterator();
							while (ite2.hasNext()) {
								SurveyOption option = (SurveyOption) ite2.next();
								// Totals of 3 and 1 give count 4, so the options get 75.0 and
								// 25.0.
								option.setPercent(Arith.round(((double) option.getTotal().intValue()) / count * 100, 2));
							}
						}
					}
					question.setCount(count);
					question.setOptionList(options);
					// Choice questions with a non-empty "other" value also load free-text answers
					// through the two-argument getQuestionList call.
					if (Grapes.isNotEmpty(question.getOther())) {
						question.setAnswerList(surveyAnswerService.getQuestionList(question.getId(), Integer.valueOf(1)));
					}
				} else {
					// Other genres count their answers directly; a null list is counted as 0.
					List answers = surveyAnswerService.getQuestionList(question.getId());
					question.setAnswerList(answers);
					if (answers != null) {
						question.setCount(answers.size());
					} else {
						question.setCount(0);
					}
				}
			}
		}
		setAttribute("questionList", list);
		return "rate";
	}

}
