<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Content log</title></head><body><%@ include file="_inc.jsp"%>
<h1>Content log</h1>
<p><a href="content_log!list.gen">list</a> | <a href="content_log!admin.gen">admin view</a></p>
<form method="get">User id <input name="userId" value="${fn:escapeXml(param.userId)}"/> Content id <input name="contentId" value="${fn:escapeXml(param.contentId)}"/>
Action <input name="action" value="${fn:escapeXml(param.action)}"/> Date <input name="startDate" value="${fn:escapeXml(param.startDate)}"/> - <input name="endDate" value="${fn:escapeXml(param.endDate)}"/> <button>Filter</button></form>
<form method="post" action="content_log!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Time</th><th>Action</th><th>Content</th><th>Info</th><th>User</th><th>IP</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm:ss', '')}</td>
<td><span style="color:${r.color}">${r.action}</span></td><td>${r.contentId} ${fn:escapeXml(r.content.title)}</td><td>${fn:escapeXml(r.info)}</td>
<td>${fn:escapeXml(r.user.username)}</td><td>${r.ip}</td></tr></c:forEach></table>
<p><button>Delete</button> <button formaction="content_log!clear.gen" onclick="return confirm('clear all?')">Clear all</button></p></form>
<%@ include file="_pager.jsp"%>
</body></html>
