<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Survey</title></head><body><%@ include file="../_inc.jsp"%>
<h1>${fn:escapeXml(content.title)}</h1>
<%@ include file="_content_view.jsp"%>
<p>From ${ix:dateTime(survey.startDate, 'yyyy-MM-dd', '')} to ${ix:dateTime(survey.endDate, 'yyyy-MM-dd', '')}, max ${survey.maxCount}, interval ${survey.interval},
public ${survey.isShow}, papers ${survey.count}, state ${survey.state}</p>
<p><a href="survey_question!list.gen?surveyId=${content.id}">Questions</a> | <a href="survey_paper!list.gen?surveyId=${content.id}">Papers</a> | <a href="survey_paper!rate.gen?surveyId=${content.id}">Rates</a></p>
<div>${survey.content}</div>
</body></html>
