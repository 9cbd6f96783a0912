<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Question</title></head><body><%@ include file="../_inc.jsp"%>
<c:set var="sid" value="${empty question ? param.surveyId : question.surveyId}"/>
<h1>Question</h1>
<p><a href="survey_question!list.gen?surveyId=${fn:escapeXml(sid)}">Questions</a></p>
<form method="post" action="survey_question!${empty question ? 'save' : 'update'}.gen" onsubmit="this.querySelectorAll('#options p').forEach(function(p) { var e = !p.querySelector('[name=\'name[]\']').value; p.querySelectorAll('input,select').forEach(function(i) { i.disabled = e; }); })"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="surveyId" value="${fn:escapeXml(sid)}"/><input type="hidden" name="id" value="${question.id}"/>
<p>Title <input name="title" size="60" value="${fn:escapeXml(question.title)}"/> Image <input name="image" value="${fn:escapeXml(question.image)}"/></p>
<p>Type <c:forEach items="${questionGenre}" var="g" varStatus="s">${(empty question and s.first) or question.genre == g ? questionGenreChecked[g] : questionGenreInput[g]} </c:forEach></p>
<p>Hidden <input type="checkbox" name="hide" value="1"${question.hide == 1 ? ' checked' : ''}/> Minimum choices <input name="min" value="${question.min}"/>
"Other" text <input name="other" value="${fn:escapeXml(question.other)}"/> Sort <input name="sort" value="${question.sort}"/></p>
<div id="options"><c:forEach items="${optionList}" var="o"><p><input type="hidden" name="id[]" value="${o.id}"/>Option <input name="name[]" value="${fn:escapeXml(o.name)}"/>
Image <input name="image[]" value="${fn:escapeXml(o.image)}"/> Hidden <select name="hide[]"><option value="0">no</option><option value="1"${o.hide == 1 ? ' selected' : ''}>yes</option></select>
<a href="survey_question!optionDelete.gen?id=${o.id}">delete</a></p></c:forEach>
<c:if test="${empty question}"><jsp:include page="survey_question_options.jsp"/><jsp:include page="survey_question_options.jsp"/></c:if></div>
<p><button type="button" onclick="fetch('survey_question!options.gen').then(function(r){return r.text();}).then(function(t){document.getElementById('options').insertAdjacentHTML('beforeend',t);})">Add option</button>
<button>Save</button></p></form>
</body></html>
