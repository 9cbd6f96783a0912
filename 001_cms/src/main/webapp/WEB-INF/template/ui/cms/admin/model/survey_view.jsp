<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>调查</title></head><body><%@ include file="../_inc.jsp"%>
<h1>${fn:escapeXml(content.title)}</h1>
<%@ include file="_content_view.jsp"%>
<p>起止日期 ${ix:dateTime(survey.startDate, 'yyyy-MM-dd', '')} 至 ${ix:dateTime(survey.endDate, 'yyyy-MM-dd', '')}, 最多答卷数 ${survey.maxCount}, 投票间隔 ${survey.interval},
公开结果 ${survey.isShow}, 答卷数 ${survey.count}, 状态 ${survey.state}</p>
<p><a href="survey_question!list.gen?surveyId=${content.id}">题目</a> | <a href="survey_paper!list.gen?surveyId=${content.id}">答卷</a> | <a href="survey_paper!rate.gen?surveyId=${content.id}">统计</a></p>
<div>${survey.content}</div>
</body></html>
