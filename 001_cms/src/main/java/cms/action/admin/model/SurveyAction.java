/*
 * Extends the generic content actions for the survey model. Each override first runs the
 * ContentAction step and returns early on "error". delete removes each survey's options, questions
 * and survey row before the base content is deleted. save and update share saveSurvey, which keys
 * the survey by the content id and then creates or updates it. Dates from the form are widened to
 * whole days before they are stored.
 */
package cms.action.admin.model;

import cms.action.admin.ContentAction;
import cms.entity.Content;
import cms.entity.Survey;
import cms.service.SurveyOptionService;
import cms.service.SurveyQuestionService;
import cms.service.SurveyService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;

import ixnolia.action.Action;

/**
 * 内容模型(调查)Action
 * 
 */
public class SurveyAction extends ContentAction {
	private Survey survey;
	private SurveyService surveyService = (SurveyService) FireImpl.getServiceImpl("cms", "surveyServiceImpl");
	private SurveyQuestionService surveyQuestionService = (SurveyQuestionService) FireImpl.getServiceImpl("cms", "surveyQuestionServiceImpl");
	private SurveyOptionService surveyOptionService = (SurveyOptionService) FireImpl.getServiceImpl("cms", "surveyOptionServiceImpl");

	// --View Start
	@Override
	public String view() {
		String result = super.view();
		if ("error".equalsIgnoreCase(result)) {
			return result;
		}

		// The survey is stored under the same id as its content row.
		survey = (Survey) surveyService.get(getContent().getId());
		setAttribute("survey", survey);
		return result;
	}

	// --View End

	// --Add Start
	@Override
	public String add() {
		String result = super.add();
		if ("error".equalsIgnoreCase(result)) {
			return result;
		}

		return result;
	}

	// --Add End

	// --Edit Start
	@Override
	public String edit() {
		String result = super.edit();
		if ("error".equalsIgnoreCase(result)) {
			return result;
		}

		Content content = getContent();
		survey = (Survey) surveyService.get(content.getId());
		setAttribute("survey", survey);

		// 采用拷贝文档,去掉老ID，界面保存时触发新增模式，而不是保存模式或更新模式
		if (Grapes.isNotEmpty(getParameter("copy"))) {
			content.setId(null);
			content.setPv(0);
			setAttribute("content", content);
		}

		// Returns "input" as long as the base edit did not fail, whatever other result it
		// produced.
		return "input";
	}

	// --Edit End

	// --List Start
	@Override
	public String list() {
		return super.list();
	}

	// --List End

	// --Delete Start
	@Override
	public String delete() {
		for (int i = 0; i < ids.length; i++) {
			// For each id, options go first, then questions, then the survey row; only after the
			// loop does the base class delete the content.
			surveyOptionService.deleteSurvey(ids[i]);
			surveyQuestionService.deleteSurvey(ids[i]);
			surveyService.delete(ids[i]);
		}
		return super.delete();
	}

	// --Delete End

	// --Save Start
	@Override
	public String save() {
		String result = super.save();
		if ("error".equalsIgnoreCase(result)) {
			return result;
		}

		return saveSurvey();
	}

	// --Save End

	// --Update Start
	@Override
	public String update() {
		String result = super.update();
		if ("error".equalsIgnoreCase(result)) {
			return result;
		}

		return saveSurvey();
	}

	// --Update End

	private String saveSurvey() {
		boolean exist = false;

		Content content = super.getContent();

		// The id comes from the content the base save or update has just handled, and it replaces
		// the inherited id field.
		id = content.getId();
		survey = (Survey) surveyService.get(id);
		if (survey == null) {
			survey = new Survey();
			survey.setId(id);
		} else {
			exist = true;
		}

		survey.setContent(clearWord(getParameter("content")));
		if (Grapes.isNotEmpty(getParameter("startDate"))) {
			// A start date is moved to the beginning of its day and an end date to the end of its
			// day. A blank field leaves the current value unchanged.
			survey.setStartDate(Dates.parseLong(Dates.getStartHHmmss(getParameter("startDate"))));// 一天开始
		}
		if (Grapes.isNotEmpty(getParameter("endDate"))) {
			survey.setEndDate(Dates.parseLong(Dates.getEndHHmmss(getParameter("endDate"))));// 一天结束
		}

		// A missing or non-integer maxCount, interval or isShow is stored as 0, overwriting any
		// earlier value.
		survey.setMaxCount(Grapes.isInteger(getParameter("maxCount"), 0));
		survey.setInterval(Grapes.isInteger(getParameter("interval"), 0));
		survey.setIsShow(Grapes.isInteger(getParameter("isShow"), 0));

		if (exist) {
			surveyService.update(survey);
		} else {
			survey = (Survey) surveyService.save(survey);
		}
		// Like the article model, the answer returns the content object rather than the survey.
		return json(Action.Status.TRUE, getMessageValue("global.success"), content);
	}
}
