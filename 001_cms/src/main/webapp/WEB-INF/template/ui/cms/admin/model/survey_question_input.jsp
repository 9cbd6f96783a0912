<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>题目</title></head><body><%@ include file="../_inc.jsp"%>
<c:set var="sid" value="${empty question ? param.surveyId : question.surveyId}"/>
<h1>题目</h1>
<p><a href="survey_question!list.gen?surveyId=${fn:escapeXml(sid)}">题目</a></p>
<form method="post" action="survey_question!${empty question ? 'save' : 'update'}.gen" onsubmit="this.querySelectorAll('#options p').forEach(function(p) { var e = !p.querySelector('[name=\'name[]\']').value; p.querySelectorAll('input,select').forEach(function(i) { i.disabled = e; }); })"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="surveyId" value="${fn:escapeXml(sid)}"/><input type="hidden" name="id" value="${question.id}"/>
<p>标题 <input name="title" size="60" value="${fn:escapeXml(question.title)}"/> 图片 <input name="image" value="${fn:escapeXml(question.image)}"/></p>
<p>类型 <c:forEach items="${questionGenre}" var="g" varStatus="s">${(empty question and s.first) or question.genre == g ? questionGenreChecked[g] : questionGenreInput[g]} </c:forEach></p>
<p>隐藏 <input type="checkbox" name="hide" value="1"${question.hide == 1 ? ' checked' : ''}/> 最少选择数 <input name="min" value="${question.min}"/>
"其他"项文字 <input name="other" value="${fn:escapeXml(question.other)}"/> 排序 <input name="sort" value="${question.sort}"/></p>
<div id="options"><c:forEach items="${optionList}" var="o"><p><input type="hidden" name="id[]" value="${o.id}"/>选项 <input name="name[]" value="${fn:escapeXml(o.name)}"/>
图片 <input name="image[]" value="${fn:escapeXml(o.image)}"/> 隐藏 <select name="hide[]"><option value="0">否</option><option value="1"${o.hide == 1 ? ' selected' : ''}>是</option></select>
<a href="survey_question!optionDelete.gen?id=${o.id}">删除</a></p></c:forEach>
<c:if test="${empty question}"><jsp:include page="survey_question_options.jsp"/><jsp:include page="survey_question_options.jsp"/></c:if></div>
<p><button type="button" onclick="fetch('survey_question!options.gen').then(function(r){return r.text();}).then(function(t){document.getElementById('options').insertAdjacentHTML('beforeend',t);})">添加选项</button>
<button>保存</button></p></form>
</body></html>
