/*
 * Admin pages for editing the questions of a survey and the choice options under each question.
 * list loads the survey and attaches each question's options; edit loads one question with its
 * options for the input form. save and update share one path that creates or updates the question
 * by whether the id resolves, then creates or updates each submitted option, answering with JSON.
 * Deleting questions or options returns "success".
 */
package cms.action.admin.model;

import cms.entity.Content;
import cms.entity.Survey;
import cms.entity.SurveyOption;
import cms.entity.SurveyQuestion;
import cms.service.ContentService;
import cms.service.SurveyOptionService;
import cms.service.SurveyQuestionService;
import cms.service.SurveyService;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;
import grapes.bean.Beans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ixnolia.action.admin.BaseAdmin;

/**
 * Request-scoped admin action; the content, survey and question fields hold records loaded by the
 * current method.
 */
public class SurveyQuestionAction extends BaseAdmin {

	private Content content;

	private Survey survey;

	private SurveyQuestion question;

	private ContentService contentService;

	private SurveyService surveyService;

	private SurveyQuestionService surveyQuestionService;

	private SurveyOptionService surveyOptionService;

	/**
	 * Same per-genre label and form-snippet maps as in the paper action, published to every view
	 * by end().
	 */
	private Map<String, String> genreTexts;

	private Map<String, String> genreInputs;

	private Map<String, String> genreChecked;

	public SurveyQuestionAction() {
		contentService = (ContentService) FireImpl
				.getServiceImpl("cms", "contentServiceImpl");
		surveyService = (SurveyService) FireImpl
				.getServiceImpl("cms", "surveyServiceImpl");
		surveyQuestionService = (SurveyQuestionService) FireImpl
				.getServiceImpl("cms", "surveyQuestionServiceImpl");
		surveyOptionService = (SurveyOptionService) FireImpl
				.getServiceImpl("cms", "surveyOptionServiceImpl");
		genreTexts = new HashMap<String, String>();
		genreInputs = new HashMap<String, String>();
		genreChecked = new HashMap<String, String>();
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
	 * Both Content and Survey must exist for the survey id before the questions are listed.
	 */
	public String list() {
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
		List questions = new ArrayList();
		List list = surveyQuestionService.getSurveyList(surveyId);
		if (Grapes.isNotEmpty(list)) {
			Iterator ite = list.iterator();
			while (ite.hasNext()) {
				SurveyQuestion question = (SurveyQuestion) ite.next();
				// The map form lets the view read "optionList" next to the question's own
				// properties.
				Map map = Beans.beanMap(question);
				map.put("optionList", surveyOptionService.getQuestionList(question.getId()));
				questions.add(map);
			}
		}
		setAttribute("questionList", questions);
		return "list";
	}

	/**
	 * Only checks that a survey id is present; the blank form is rendered by the "input" view.
	 */
	public String add() {
		if (Grapes.isEmpty(getParameter("surveyId"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		return "input";
	}

	public String edit() {
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		// The presence check is on the "id" parameter, but the lookup uses the id field set on the
		// action.
		question = (SurveyQuestion) surveyQuestionService.get(id);
		if (question == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("question", question);
		setAttribute("optionList", surveyOptionService.getQuestionList(question.getId()));
		return "input";
	}

	/**
	 * Options of each selected question are deleted before the question, so none are left tied to
	 * a removed question.
	 */
	public String delete() {
		for (int i = 0; i < ids.length; i++) {
			surveyOptionService.deleteQuestion(ids[i]);
			surveyQuestionService.delete(ids[i]);
		}
		return "success";
	}

	public String optionDelete() {
		surveyOptionService.delete(id);
		return "success";
	}

	public String options() {
		return "options";
	}

	public String save() {
		return saveQuestion();
	}

	public String update() {
		return saveQuestion();
	}

	/**
	 * Whether this creates or updates depends only on whether the id finds an existing question,
	 * not on which of save or update was called.
	 */
	private String saveQuestion() {
		Long time = Dates.getTimeMillis();
		String userId = getLoginUser().getId();
		if (Grapes.isEmpty(getParameter("surveyId"))) {
			return json(false, getMessageValue("global.id_not_empty"));
		}
		if (Grapes.isEmpty(getParameter("title"))) {
			return json(false, getMessageValue("cms.title_not_empty"));
		}
		boolean isUpdate = false;
		question = (SurveyQuestion) surveyQuestionService.get(this.id);
		if (question == null) {
			question = new SurveyQuestion();
		} else {
			isUpdate = true;
		}
		question.setTitle(getParameter("title"));
		question.setImage(getParameter("image"));
		question.setGenre(getParameter("genre"));
		// hide and min fall back to 0, and sort to Entity.SORT, through Grapes.isInteger.
		question.setHide(Grapes.isInteger(getParameter("hide"), 0));
		question.setMin(Grapes.isInteger(getParameter("min"), 0));
		question.setOther(getParameter("other"));
		question.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
		// An update keeps the stored survey id, time and user; only a new question gets them from
		// this request.
		if (isUpdate) {
			surveyQuestionService.update(question);
		} else {
			question.setSurveyId(getParameter("surveyId"));
			question.setTime(time);
			question.setUserId(userId);
			// The saved instance is kept so its id is available when new options are linked to it.
			question = (SurveyQuestion) surveyQuestionService.save(question);
		}
		saveOptions(question);
		return json(true, getMessageValue("global.success"), question);
	}

	/**
	 * Walks the parallel id[], name[], image[] and hide[] arrays, so entry i of each describes the
	 * same option. Options not submitted stay as they are; removal goes through optionDelete.
	 */
	private void saveOptions(SurveyQuestion question) {
		Long time = Dates.getTimeMillis();
		String userId = getLoginUser().getId();
		// Options
		String[] id = getParameterValues("id[]");
		String[] name = getParameterValues("name[]");
		String[] image = getParameterValues("image[]");
		String[] hide = getParameterValues("hide[]");
		boolean isUpdate = false;
		SurveyOption option = null;
		if (Grapes.isEmpty(id)) {
			return;
		}
		for (int i = 0; i < id.length; i++) {
			isUpdate = false;
			// A blank id, or one that no longer resolves, creates a new option under this
			// question's survey and id.
			if (Grapes.isEmpty(id[i])) {
				option = new SurveyOption();
			} else {
				option = (SurveyOption) surveyOptionService.get(id[i]);
				if (option == null) {
					option = new SurveyOption();
				} else {
					isUpdate = true;
				}
			}
			option.setName(name[i]);
			option.setImage(image[i]);
			option.setHide(Grapes.isInteger(hide[i], 0));
			if (isUpdate) {
				surveyOptionService.update(option);
			} else {
				option.setSurveyId(question.getSurveyId());
				option.setQuestionId(question.getId());
				option.setTime(time);
				option.setUserId(userId);
				option = (SurveyOption) surveyOptionService.save(option);
			}
		}
	}

}
