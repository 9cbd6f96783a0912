<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Search contents</title></head><body><%@ include file="_inc.jsp"%>
<h1>Search contents</h1>
<p><a href="content!index.gen">Channels</a></p>
<form method="get" action="content!search.gen">
Channel id <input name="nodeId" value="${fn:escapeXml(param.nodeId)}"/> or ids <input name="nodeIds" value="${fn:escapeXml(param.nodeIds)}"/>
Model <input name="modelId" value="${fn:escapeXml(param.modelId)}"/>
Status <select name="status"><c:forEach items="${fn:split('6,1,2,3,7,0', ',')}" var="s"><option value="${s}"${param.status == s ? ' selected' : ''}>${statusNames[s]}</option></c:forEach></select><br/>
Created <input name="startDate" value="${startDate}"/> - <input name="endDate" value="${endDate}"/>
Published <input name="startTime" value="${startTime}"/> - <input name="endTime" value="${endTime}"/> (yyyy-MM-dd) <button>Search</button></form>
<table border="1"><tr><th>Id</th><th>Title</th><th>Channel</th><th>Model</th><th>Status</th><th>User</th><th>Time</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td>${r.id}</td><td><a href="model/${r.modelId}!view.gen?id=${r.id}">${fn:escapeXml(r.title)}</a></td>
<td><a href="content!list.gen?nodeId=${r.nodeId}">${fn:escapeXml(r.node.name)}</a></td><td>${r.modelId}</td><td>${statusNames[r.status]}</td>
<td>${fn:escapeXml(r.user.username)}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td></tr></c:forEach></table>
<%@ include file="_pager.jsp"%>
</body></html>
