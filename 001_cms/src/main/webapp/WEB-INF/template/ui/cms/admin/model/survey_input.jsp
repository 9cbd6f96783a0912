<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Survey</title></head><body><%@ include file="../_inc.jsp"%>
<h1>Survey</h1>
<p><a href="../content!list.gen?nodeId=${node.id}">Contents</a><c:if test="${not empty content.id}"> | <a href="survey_question!list.gen?surveyId=${content.id}">Questions</a></c:if></p>
<form method="post" action="survey!${empty content.id ? 'save' : 'update'}.gen" onsubmit="this.querySelectorAll('[name=commend],[name=related]').forEach(function(i) { i.disabled = !i.value; })"><%@ include file="_content_form.jsp"%>
<p>From <input name="startDate" value="${ix:dateTime(survey.startDate, 'yyyy-MM-dd', '')}"/> to <input name="endDate" value="${ix:dateTime(survey.endDate, 'yyyy-MM-dd', '')}"/> (yyyy-MM-dd)</p>
<p>Max papers (0 = no limit) <input name="maxCount" value="${survey.maxCount}"/> Interval <input name="interval" value="${survey.interval}"/>
Results public <input type="checkbox" name="isShow" value="1"${survey.isShow == 1 ? ' checked' : ''}/></p>
<p>Introduction<br/><textarea name="content" rows="8" cols="80">${fn:escapeXml(survey.content)}</textarea></p>
<button>Save</button></form>
</body></html>
