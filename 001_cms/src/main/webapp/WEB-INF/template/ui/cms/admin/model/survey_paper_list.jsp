<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>答卷列表</title></head><body><%@ include file="../_inc.jsp"%>
<h1>调查答卷</h1>
<c:if test="${not empty param.surveyId}"><p><a href="survey!view.gen?id=${fn:escapeXml(param.surveyId)}">调查</a> | <a href="survey_paper!rate.gen?surveyId=${fn:escapeXml(param.surveyId)}">统计</a></p></c:if>
<form method="post" action="survey_paper!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>ID</th><th>调查</th><th>用户</th><th>IP</th><th>时间</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td><a href="survey_paper!view.gen?id=${r.id}">${r.id}</a></td>
<td>${fn:escapeXml(r.content.title)}</td><td>${fn:escapeXml(empty r.user ? r.username : r.user.username)}</td><td>${r.ip}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td></tr></c:forEach></table>
<button>删除</button></form>
<%@ include file="../_pager.jsp"%>
</body></html>
