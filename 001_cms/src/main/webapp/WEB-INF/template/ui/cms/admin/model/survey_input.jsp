<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>调查</title></head><body><%@ include file="../_inc.jsp"%>
<h1>调查</h1>
<p><a href="../content!list.gen?nodeId=${node.id}">内容列表</a><c:if test="${not empty content.id}"> | <a href="survey_question!list.gen?surveyId=${content.id}">题目</a></c:if></p>
<form method="post" action="survey!${empty content.id ? 'save' : 'update'}.gen" onsubmit="this.querySelectorAll('[name=commend],[name=related]').forEach(function(i) { i.disabled = !i.value; })"><%@ include file="_content_form.jsp"%>
<p>起止日期 <input name="startDate" value="${ix:dateTime(survey.startDate, 'yyyy-MM-dd', '')}"/> 至 <input name="endDate" value="${ix:dateTime(survey.endDate, 'yyyy-MM-dd', '')}"/> (yyyy-MM-dd)</p>
<p>最多答卷数(0为不限) <input name="maxCount" value="${survey.maxCount}"/> 投票间隔 <input name="interval" value="${survey.interval}"/>
公开结果 <input type="checkbox" name="isShow" value="1"${survey.isShow == 1 ? ' checked' : ''}/></p>
<p>简介<br/><textarea name="content" rows="8" cols="80">${fn:escapeXml(survey.content)}</textarea></p>
<button>保存</button></form>
</body></html>
