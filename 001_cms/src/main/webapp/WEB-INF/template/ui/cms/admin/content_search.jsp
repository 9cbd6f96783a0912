<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>搜索内容</title></head><body><%@ include file="_inc.jsp"%>
<h1>搜索内容</h1>
<p><a href="content!index.gen">栏目列表</a></p>
<form method="get" action="content!search.gen">
栏目ID <input name="nodeId" value="${fn:escapeXml(param.nodeId)}"/> 或多个栏目ID <input name="nodeIds" value="${fn:escapeXml(param.nodeIds)}"/>
模型 <input name="modelId" value="${fn:escapeXml(param.modelId)}"/>
状态 <select name="status"><c:forEach items="${fn:split('6,1,2,3,7,0', ',')}" var="s"><option value="${s}"${param.status == s ? ' selected' : ''}>${statusNames[s]}</option></c:forEach></select><br/>
创建时间 <input name="startDate" value="${startDate}"/> - <input name="endDate" value="${endDate}"/>
发布时间 <input name="startTime" value="${startTime}"/> - <input name="endTime" value="${endTime}"/> (yyyy-MM-dd) <button>搜索</button></form>
<table border="1"><tr><th>ID</th><th>标题</th><th>栏目</th><th>模型</th><th>状态</th><th>用户</th><th>时间</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td>${r.id}</td><td><a href="model/${r.modelId}!view.gen?id=${r.id}">${fn:escapeXml(r.title)}</a></td>
<td><a href="content!list.gen?nodeId=${r.nodeId}">${fn:escapeXml(r.node.name)}</a></td><td>${r.modelId}</td><td>${statusNames[r.status]}</td>
<td>${fn:escapeXml(r.user.username)}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td></tr></c:forEach></table>
<%@ include file="_pager.jsp"%>
</body></html>
