<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Questions</title></head><body><%@ include file="../_inc.jsp"%>
<h1>Questions of ${fn:escapeXml(content.title)}</h1>
<p><a href="survey!view.gen?id=${content.id}">Survey</a> | <a href="survey_question!add.gen?surveyId=${content.id}">Add question</a> |
<a href="survey_paper!list.gen?surveyId=${content.id}">Papers</a> | <a href="survey_paper!rate.gen?surveyId=${content.id}">Rates</a></p>
<form method="post" action="survey_question!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<c:forEach items="${questionList}" var="q"><p><input type="checkbox" name="id" value="${q.id}"/> ${fn:escapeXml(q.title)} (${questionGenreText[q.genre]}<c:if test="${q.hide == 1}">, hidden</c:if>)
<a href="survey_question!edit.gen?id=${q.id}">edit</a></p>
<ul><c:forEach items="${q.optionList}" var="o"><li>${fn:escapeXml(o.name)} (${o.total})</li></c:forEach></ul></c:forEach>
<button>Delete</button></form>
</body></html>
