<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Choose content</title></head><body><%@ include file="_inc.jsp"%>
<h1>Published contents</h1>
<form method="get" action="content!choose.gen">Channel id <input name="nodeId" value="${fn:escapeXml(param.nodeId)}"/> Model <input name="modelId" value="${fn:escapeXml(param.modelId)}"/> <button>Filter</button></form>
<table border="1"><tr><th>Id</th><th>Title</th><th>Model</th><th>Time</th><th>Related entry (contentId|title|thumb|url|time|sort)</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td>${r.id}</td><td><a href="${fn:escapeXml(r.url)}" target="_blank">${fn:escapeXml(r.title)}</a></td><td>${fn:escapeXml(r.model.name)}</td>
<td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td><td>${r.id}|${fn:escapeXml(r.title)}|${fn:escapeXml(r.thumb)}|${fn:escapeXml(r.url)}|${r.time}|${r.sort}</td></tr></c:forEach></table>
<%@ include file="_pager.jsp"%>
</body></html>
