<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>选择内容</title></head><body><%@ include file="_inc.jsp"%>
<h1>已发布内容</h1>
<form method="get" action="content!choose.gen">栏目ID <input name="nodeId" value="${fn:escapeXml(param.nodeId)}"/> 模型 <input name="modelId" value="${fn:escapeXml(param.modelId)}"/> <button>筛选</button></form>
<table border="1"><tr><th>ID</th><th>标题</th><th>模型</th><th>时间</th><th>相关条目 (内容ID|标题|缩略图|链接|时间|排序)</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td>${r.id}</td><td><a href="${fn:escapeXml(r.url)}" target="_blank">${fn:escapeXml(r.title)}</a></td><td>${fn:escapeXml(r.model.name)}</td>
<td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td><td>${r.id}|${fn:escapeXml(r.title)}|${fn:escapeXml(r.thumb)}|${fn:escapeXml(r.url)}|${r.time}|${r.sort}</td></tr></c:forEach></table>
<%@ include file="_pager.jsp"%>
</body></html>
