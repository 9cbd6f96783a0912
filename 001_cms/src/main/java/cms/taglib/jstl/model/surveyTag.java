/*
 * Loads a survey by id together with its visible questions, then exposes the assembled Survey
 * under var. For radio and checkbox questions it adds their visible options, each with a vote
 * percentage. For other questions it adds their answers only when isflag is set. doStartTag opens
 * the FireAccess, checks var and calls loadSurvey, and the body is included only when the survey
 * was found. doEndTag closes the connection, drops the variable unless a positive scope was set,
 * writes the prompt when nothing was found, and calls init so a reused instance starts with
 * defaults.
 */
package cms.taglib.jstl.model;

import cms.entity.Survey;
import cms.entity.SurveyAnswer;
import cms.entity.SurveyOption;
import cms.entity.SurveyQuestion;

import fire.FireAccess;

import grapes.Grapes;
import grapes.tools.Arith;

import java.io.IOException;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ixnolia.action.ActionContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class surveyTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private static Logger log = LoggerFactory.getLogger(surveyTag.class);
	private String tableName = FireAccess.CONFIG_PREFIX +"survey";

	private String prompt;
	private String varName;
	private String dbName;
	private String selectSql;

	private String surveyId;
	private String questionSql;
	private String optionSql;
	private String answerSql;
	private String otherAnswerSql;
	private Boolean isFlag;

	private int scope=0;
	private int pageScope = 0;
	
	private boolean found = false;
	private FireAccess fireAccess =null;
	
	public surveyTag() { super(); init(); }
	private void init() {
		/** 初始化属性 */
		prompt      ="";
		varName     =null;
		scope       =0;
		pageScope   =PageContext.PAGE_SCOPE;
		dbName      =null;
		selectSql    ="select * from "+tableName+" where id=:id";
		surveyId     =null;
		// Only rows with hide=0 are returned, ordered by the sort column and then by time; options
		// follow the same rule.
		questionSql   ="select * from "+FireAccess.CONFIG_PREFIX +"survey_question where hide=0 and survey_id=:surveyId order by `sort` asc,`time` asc";
		optionSql     ="select * from "+FireAccess.CONFIG_PREFIX +"survey_option where hide=0 and question_id=:questionId order by `sort` asc,`time` asc";
		answerSql     ="select * from "+FireAccess.CONFIG_PREFIX +"survey_answer where question_id=:questionId order by `time` asc";
		// Limited to answers flagged is_other=1 for one question.
		otherAnswerSql="select * from "+FireAccess.CONFIG_PREFIX +"survey_answer where question_id=:questionId and is_other=1 order by `time` asc";
		
		// While false, answers for questions other than radio or checkbox are not queried.
		isFlag = false;
	}
	
	/** 设置 prompt 属性 */
	public void setPrompt(final java.lang.String prompt){ this.prompt=prompt; }
	/** 设置 var 属性 */
	public void setVar(final java.lang.String var) { this.varName=var; }
	/** 设置 scope 属性 */
	public void setScope(final int scope) {
		// A positive scope replaces the default PAGE_SCOPE and keeps the variable after the end
		// tag.
		this.scope=scope;if(this.scope>0){this.pageScope=this.scope;}
	}
	/** 设置 db 属性 */
	public void setDb(final java.lang.String db) {this.dbName=db;}
	/** 设置 id 属性 */
	public void setId(final String id) {this.surveyId=id;}
	/** 设置 isflag属性 */
	public void setIsflag(final String isflag){this.isFlag=Grapes.getBoolean(isflag);}

	/** 开始标签处理 */
	public int doStartTag() throws JspException {
		/** 创建 fire 实体 */
		if(Grapes.isEmpty(dbName)){
			fireAccess = ActionContext.getFireAccess();
		} else {
			fireAccess = ActionContext.getFireAccess(dbName);
		}

		/** 检测 var 属性 */
		if(Grapes.isEmpty(varName)) {
			log.error("var is null");
			throw new JspException("var is null");
		}
		
		/** 加载 调查 */
		found = loadSurvey();
		if(found){
			return BodyTag.EVAL_BODY_INCLUDE ;
		}else{
			return BodyTag.SKIP_BODY;
		}
	}

	/** 结束标签处理 */
	public int doEndTag() throws JspException {
		fireAccess.close();
		if(found){
			if((scope==0)&&(Grapes.isNotEmpty(varName))){
				pageContext.removeAttribute(varName,pageScope);
			}
		}else{
			try{
				this.pageContext.getOut().write(prompt);
			} catch (IOException e) {
				throw new JspException("IOError while writing the body: "+e.getMessage(),e);
			}
		}
		init();
		return BodyTag.EVAL_PAGE;
	}
	
	/** 重置复用对象 */
	@Override
	public void release() {
		super.release();
		init();
	}
	/** 加载调查记录 */
	private boolean loadSurvey(){
		// An empty id returns before any query is run.
		if(Grapes.isEmpty(surveyId)) return false;
		try{
			Survey survey = (Survey) fireAccess.createSQL(selectSql).setParameter("id", surveyId).unlist(Survey.class);
			// No matching survey means no variable is set and the body is skipped.
			if(!Grapes.isNotEmpty(survey)){return false;}
			/** 调查问题 */
			List<SurveyQuestion> questionList = fireAccess.createSQL(questionSql).setParameter("surveyId", surveyId).list(SurveyQuestion.class);
			// An empty question list still counts as found; the survey simply gets that empty
			// list.
			if(Grapes.isNotEmpty(questionList)){
				List<SurveyOption> optionList;
				int optionTotal,answerTotal=0;
				double percent=0;
				for(SurveyQuestion question:questionList){
					// The genre is compared ignoring case. Anything other than radio or checkbox
					// gets no options and no count, only its answers when isFlag is true.
					if(!"radio".equalsIgnoreCase(question.getGenre())&&!"checkbox".equalsIgnoreCase(question.getGenre())){
						if(isFlag){
							/** 非选择问题的答案 */
							List<SurveyAnswer> answerList = fireAccess.createSQL(answerSql).setParameter("questionId", question.getId()).list(SurveyAnswer.class);
							question.setAnswerList(answerList);
						}
						continue;
					}
					// Reset for each question so totals do not carry over.
					optionTotal=0;
					optionList = fireAccess.createSQL(optionSql).setParameter("questionId", question.getId()).list(SurveyOption.class);
					if(Grapes.isNotEmpty(optionList)){
						for(SurveyOption option:optionList){ optionTotal+=option.getTotal(); }
						// Example: option totals 3 and 1 give optionTotal 4, so 3/4*100 = 75.0 and
						// 25.0, rounded to two decimals by Arith.round. With a zero total,
						// percentages are left unset, which avoids dividing by zero.
						if(optionTotal>0){
							for(SurveyOption option:optionList){
								percent = (option.getTotal()/(double)optionTotal)*100;
								option.setPercent(Arith.round(percent, 2));
							}
						}
					}
					// The count is set even when there are no options, in which case it is 0.
					question.setCount(optionTotal);
					question.setOptionList(optionList);
					// For choice questions the answer list holds only is_other answers, and it is
					// loaded whatever isflag says.
					if(Grapes.isNotEmpty(question.getOther())){
						/** 其它答案 */
						List<SurveyAnswer> otherList = fireAccess.createSQL(otherAnswerSql).setParameter("questionId", question.getId()).list(SurveyAnswer.class);
						question.setAnswerList(otherList);
					}
				}
			}
			// The attribute is set only after every query succeeded; a failure part-way leaves no
			// variable and returns false.
			survey.setQuestionList(questionList);
			/** 处置调查 */
			pageContext.setAttribute(varName, survey, pageScope);
			return true;
		}catch (Throwable e) {
			log.error(e.getMessage(), e); return false;
		}
	}
}
