<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Comments</title></head><body><%@ include file="_inc.jsp"%>
<h1>Comments<c:if test="${not empty content}"> on ${fn:escapeXml(content.title)}</c:if></h1>
<form method="get" action="comment!list.gen">Content id <input name="contentId" value="${fn:escapeXml(param.contentId)}"/> Department id <input name="departmentId" value="${fn:escapeXml(param.departmentId)}"/>
Status <select name="status"><option value="">all</option><option value="0"${param.status == '0' ? ' selected' : ''}>new</option><option value="1"${param.status == '1' ? ' selected' : ''}>published</option></select>
Date <input name="startDate" value="${fn:escapeXml(param.startDate)}"/> - <input name="endDate" value="${fn:escapeXml(param.endDate)}"/> <button>Filter</button></form>
<form method="post" action="comment!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Id</th><th>Content</th><th>Comment</th><th>User</th><th>IP</th><th>Status</th><th>Votes</th><th>Time</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td><td>${r.contentId}</td>
<td>${fn:escapeXml(r.content)}<c:if test="${not empty r.quote}"><br/>quote: ${fn:escapeXml(r.quote)}</c:if></td><td>${fn:escapeXml(r.username)}</td><td>${r.ip} ${fn:escapeXml(r.region)}</td>
<td>${r.status == 1 ? 'published' : 'new'}</td><td>+${r.agree} -${r.disagree}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td></tr></c:forEach></table>
<p><button>Delete</button> Status <select name="status"><option value="1">published</option><option value="0">new</option></select> <button formaction="comment!status.gen">Set status</button></p></form>
<%@ include file="_pager.jsp"%>
</body></html>
