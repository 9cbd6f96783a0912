<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>调查统计</title></head><body><%@ include file="../_inc.jsp"%>
<h1>调查统计 ${fn:escapeXml(content.title)}</h1>
<p><a href="survey!view.gen?id=${content.id}">调查</a> | <a href="survey_paper!list.gen?surveyId=${content.id}">答卷</a> | 答卷数: ${survey.count}</p>
<c:forEach items="${questionList}" var="q"><h3>${fn:escapeXml(q.title)} (${questionGenreText[q.genre]}, ${q.count})</h3>
<ul><c:forEach items="${q.optionList}" var="o"><li>${fn:escapeXml(o.name)}: ${o.total} (${empty o.percent ? 0 : o.percent}%)</li></c:forEach>
<c:forEach items="${q.answerList}" var="a"><li>${fn:escapeXml(a.content)}</li></c:forEach></ul></c:forEach>
</body></html>
