<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>题目列表</title></head><body><%@ include file="../_inc.jsp"%>
<h1>调查题目 ${fn:escapeXml(content.title)}</h1>
<p><a href="survey!view.gen?id=${content.id}">调查</a> | <a href="survey_question!add.gen?surveyId=${content.id}">添加题目</a> |
<a href="survey_paper!list.gen?surveyId=${content.id}">答卷</a> | <a href="survey_paper!rate.gen?surveyId=${content.id}">统计</a></p>
<form method="post" action="survey_question!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<c:forEach items="${questionList}" var="q"><p><input type="checkbox" name="id" value="${q.id}"/> ${fn:escapeXml(q.title)} (${questionGenreText[q.genre]}<c:if test="${q.hide == 1}">, 隐藏</c:if>)
<a href="survey_question!edit.gen?id=${q.id}">编辑</a></p>
<ul><c:forEach items="${q.optionList}" var="o"><li>${fn:escapeXml(o.name)} (${o.total})</li></c:forEach></ul></c:forEach>
<button>删除</button></form>
</body></html>
