<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>答卷</title></head><body><%@ include file="../_inc.jsp"%>
<h1>答卷 ${paper.id}: ${fn:escapeXml(content.title)}</h1>
<p><a href="survey_paper!list.gen?surveyId=${content.id}">答卷</a> | ${fn:escapeXml(paper.username)} ${paper.ip} ${ix:dateTime(paper.time, 'yyyy-MM-dd HH:mm', '')}</p>
<c:forEach items="${questionList}" var="q"><h3>${fn:escapeXml(q.title)} (${questionGenreText[q.genre]})</h3>
<ul><c:forEach items="${q.answerList}" var="a"><li>${fn:escapeXml(a.content)}<c:if test="${a.isOther == 1}"> (其他)</c:if>
<a href="survey_paper!deleteAnswer.gen?id=${a.id}">删除</a></li></c:forEach></ul></c:forEach>
</body></html>
