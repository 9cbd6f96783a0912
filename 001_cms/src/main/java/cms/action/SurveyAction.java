/*
 * Shows the results of a survey attached to a published content item and records submitted answer
 * sheets. execute checks the content the same way as the content page, loads the survey under the
 * same id, and for each question fills in counts: per-option totals and percentages for radio and
 * checkbox questions, and the list of typed answers for other genres. save checks the captcha, the
 * content, the survey state and capacity, raises the survey count, stores one paper, then one
 * answer per chosen option or per non-empty text field. hasOption stops save from counting option
 * ids that belong to another question.
 */
package cms.action;

import cms.entity.Content;
import cms.entity.Node;
import cms.entity.Survey;
import cms.entity.SurveyAnswer;
import cms.entity.SurveyOption;
import cms.entity.SurveyPaper;
import cms.entity.SurveyQuestion;
import cms.service.ContentService;
import cms.service.NodeService;
import cms.service.SurveyAnswerService;
import cms.service.SurveyOptionService;
import cms.service.SurveyPaperService;
import cms.service.SurveyQuestionService;
import cms.service.SurveyService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Arith;
import grapes.tools.Browser;

import java.util.List;

import ixnolia.entity.Area;
import ixnolia.entity.Department;
import ixnolia.service.AreaService;
import ixnolia.service.DepartmentService;

public class SurveyAction extends BaseView {

	/**
	 * Per-request state set by execute and save; option and answer are reused for each row saved
	 * in the loop.
	 */
	private Area areaEntity;
	private Department departmentEntity;
	private Node node;
	private Content content;
	private Survey survey;
	private SurveyOption option;
	private SurveyPaper paper;
	private SurveyAnswer answer;

	private AreaService areaService;
	private DepartmentService departmentService;
	private NodeService nodeService;
	private ContentService contentService;
	private SurveyService surveyService;
	private SurveyQuestionService surveyQuestionService;
	private SurveyOptionService surveyOptionService;
	private SurveyPaperService surveyPaperService;
	private SurveyAnswerService surveyAnswerService;

	public SurveyAction() {
		areaService = (AreaService) FireImpl.getServiceImpl("areaServiceImpl");
		departmentService = (DepartmentService) FireImpl.getServiceImpl("departmentServiceImpl");
		nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
		contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
		surveyService = (SurveyService) FireImpl.getServiceImpl("cms", "surveyServiceImpl");
		surveyQuestionService = (SurveyQuestionService) FireImpl.getServiceImpl("cms", "surveyQuestionServiceImpl");
		surveyOptionService = (SurveyOptionService) FireImpl.getServiceImpl("cms", "surveyOptionServiceImpl");
		surveyPaperService = (SurveyPaperService) FireImpl.getServiceImpl("cms", "surveyPaperServiceImpl");
		surveyAnswerService = (SurveyAnswerService) FireImpl.getServiceImpl("cms", "surveyAnswerServiceImpl");
	}

	@Override
	public String execute() {
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		content = (Content) contentService.get(id);
		if (content == null) {
			addActionError(getMessageValue("cms.content_not_exist"));
			return "error";
		}
		if (content.getStatus() != Content.STATUS_PUBLISH) {
			addActionError(getMessageValue("cms.content_not_publish"));
			return "error";
		}
		Long now = Dates.getTimeMillis();
		if (Grapes.isNotEmpty(content.getPublishTime()) && now < content.getPublishTime()) {
			addActionError(getMessageValue("cms.content_not_publishtime"));
			return "error";
		}
		if (Grapes.isNotEmpty(content.getUnpublishTime()) && now > content.getUnpublishTime()) {
			addActionError(getMessageValue("cms.content_unpublishtime"));
			return "error";
		}
		node = (Node) nodeService.get(content.getNodeId());
		if (node == null) {
			addActionError(getMessageValue("cms.node_not_exist"));
			return "error";
		}
		setAttribute("node", node);
		if (Grapes.isNotEmpty(content.getAreaId())) {
			areaEntity = (Area) areaService.get(content.getAreaId());
			setAttribute("area", areaEntity);
		}
		if (Grapes.isNotEmpty(content.getDepartmentId())) {
			departmentEntity = (Department) departmentService.get(content.getDepartmentId());
			setAttribute("department", departmentEntity);
		}
		// The survey is looked up with the same id as the content, so the two share a key.
		survey = (Survey) surveyService.get(id);
		if (survey == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		// Results are only shown when isShow is exactly 1.
		if (survey.getIsShow().intValue() != 1) {
			addActionError(getMessageValue("cms.survey_not_show"));
			return "error";
		}
		List<SurveyQuestion> questionList = surveyQuestionService.getSurveyList(id, 0);
		String percent = null;
		if (Grapes.isNotEmpty(questionList)) {
			for (SurveyQuestion question : questionList) {
				if ("radio".equalsIgnoreCase(question.getGenre()) || "checkbox".equalsIgnoreCase(question.getGenre())) {
					int total = 0;
					List<SurveyOption> optionList = surveyOptionService.getQuestionList(question.getId(), 0);
					if (Grapes.isNotEmpty(optionList)) {
						for (SurveyOption option : optionList) {
							total += option.getTotal().intValue();
						}
						// Percentages are filled only when at least one pick exists, which avoids
						// dividing by zero; each is an option's share of all picks on the question
						// rounded to two places, so totals 1 and 3 give 25 and 75, and for
						// checkbox questions the shares are of picks rather than respondents.
						if (total > 0) {
							for (SurveyOption option : optionList) {
								percent = Arith.round((double) option.getTotal().intValue() / total * 100, 2);
								option.setPercent(percent);
							}
						}
					}
					// count is the total number of picks, and stays 0 for a question with no
					// options.
					question.setCount(total);
					question.setOptionList(optionList);
					// when the question allows an "other" entry, show the typed answers too
					if (Grapes.isNotEmpty(question.getOther())) {
						question.setAnswerList(surveyAnswerService.getQuestionList(question.getId(), 1));
					}
				} else {
					// Free-text and any other genre list all stored answers, and count is their
					// number, or 0 when the service returns null.
					List<SurveyAnswer> answerList = surveyAnswerService.getQuestionList(question.getId());
					question.setAnswerList(answerList);
					if (answerList != null) {
						question.setCount(answerList.size());
					} else {
						question.setCount(0);
					}
				}
			}
		}
		survey.setQuestionList(questionList);
		setAttribute("show", survey);
		setAttribute("content", content);
		setTemplate("survey.jsp");
		return "html";
	}

	public String save() {
		// A non-null result from the captcha check ends the request with that result before any
		// data is read.
		String result = checkCaptcha();
		if (result != null) {
			return result;
		}
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		content = (Content) contentService.get(id);
		if (content == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		if (content.getStatus() != Content.STATUS_PUBLISH) {
			addActionError(getMessageValue("cms.content_not_publish"));
			return "error";
		}
		Long now = Dates.getTimeMillis();
		if (Grapes.isNotEmpty(content.getPublishTime()) && now < content.getPublishTime()) {
			addActionError(getMessageValue("cms.content_not_publishtime"));
			return "error";
		}
		if (Grapes.isNotEmpty(content.getUnpublishTime()) && now > content.getUnpublishTime()) {
			addActionError(getMessageValue("cms.content_unpublishtime"));
			return "error";
		}
		survey = (Survey) surveyService.get(id);
		if (survey == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		// State 0 means open; -1 gives the not-begun message and any other value the over message.
		if (survey.getState() != 0) {
			if (survey.getState() == -1) {
				addActionError(getMessageValue("cms.survey_not_begin"));
				return "error";
			}
			addActionError(getMessageValue("cms.survey_is_over"));
			return "error";
		}
		// A maxCount of 0 means no limit; otherwise submissions stop once count reaches it, so
		// maxCount 100 rejects the 101st sheet.
		if (survey.getMaxCount().intValue() != 0 && survey.getCount().intValue() >= survey.getMaxCount().intValue()) {
			addActionError(getMessageValue("cms.survey_max_count"));
			return "error";
		}
		// The survey count is raised and saved before any answer is read, so a sheet with no valid
		// answers still counts as one submission.
		survey.setCount(survey.getCount().intValue() + 1);
		surveyService.update(survey);
		paper = new SurveyPaper();
		paper.setSurveyId(survey.getId());
		// The paper records the client IP, the time, and the user only when someone is logged in;
		// the saved paper returned by the service supplies the id that links the answers.
		paper.setIp(Browser.getIP(getRequest()));
		if (Grapes.isNotEmpty(getLoginUser())) {
			paper.setUserId(getLoginUser().getId());
			paper.setUsername(getLoginUser().getUsername());
		}
		paper.setTime(Dates.getTimeMillis());
		paper = (SurveyPaper) surveyPaperService.save(paper);
		List<SurveyQuestion> questionList = surveyQuestionService.getSurveyList(survey.getId(), 0);
		if (Grapes.isNotEmpty(questionList)) {
			String name = "";
			for (SurveyQuestion question : questionList) {
				if ("radio".equalsIgnoreCase(question.getGenre()) || "checkbox".equalsIgnoreCase(question.getGenre())) {
					// Choice answers arrive as one or more option ids under q plus the question
					// id; a question with none is skipped.
					String[] strings = getParameterValues("q" + question.getId());
					if (Grapes.isEmpty(strings)) {
						continue;
					}
					List<SurveyOption> optionList = surveyOptionService.getQuestionList(question.getId(), 0);
					for (int i = 0; i < strings.length; i++) {
						if (Grapes.isEmpty(strings[i])) {
							continue;
						}
						option = (SurveyOption) surveyOptionService.get(strings[i]);
						// An id that is unknown or not among this question's options is ignored,
						// so a form cannot raise the total of another question's option.
						if (option == null || !hasOption(optionList, option)) {
							continue;
						}
						// Each accepted option has its total raised by one and gets one answer
						// row.
						option.setTotal(option.getTotal().intValue() + 1);
						surveyOptionService.update(option);
						Integer isOther = 0;
						name = option.getName();
						// For questions that allow other, a non-empty text under o plus the option
						// id replaces the option name and marks the row with isOther 1.
						if (Grapes.isNotEmpty(question.getOther())) {
							String string = getParameter("o" + option.getId());
							if (Grapes.isNotEmpty(string)) {
								name = string;
								isOther = 1;
							}
						}
						answer = new SurveyAnswer();
						answer.setPaperId(paper.getId());
						answer.setSurveyId(paper.getSurveyId());
						answer.setQuestionId(question.getId());
						answer.setIsOther(isOther);
						answer.setContent(name);
						// Every answer carries the paper's time, so all rows of one sheet share a
						// timestamp.
						answer.setTime(paper.getTime());
						answer = (SurveyAnswer) surveyAnswerService.save(answer);
					}
				} else {
					// Other genres read a single value under q plus the question id; a blank value
					// stores no row.
					String string = getParameter("q" + question.getId());
					if (Grapes.isEmpty(string)) {
						continue;
					}
					answer = new SurveyAnswer();
					answer.setPaperId(paper.getId());
					answer.setSurveyId(paper.getSurveyId());
					answer.setQuestionId(question.getId());
					answer.setContent(string);
					answer.setTime(paper.getTime());
					answer = (SurveyAnswer) surveyAnswerService.save(answer);
				}
			}
		}
		return "success";
	}

	/**
	 * Compares ids by their string form, so ids held in different numeric types still match; null
	 * entries are skipped and an empty list returns false.
	 */
	private boolean hasOption(List<SurveyOption> optionList, SurveyOption option) {
		if (Grapes.isEmpty(optionList)) {
			return false;
		}
		String optionId = String.valueOf(option.getId());
		for (SurveyOption item : optionList) {
			if (item != null && optionId.equals(String.valueOf(item.getId()))) {
				return true;
			}
		}
		return false;
	}
}
