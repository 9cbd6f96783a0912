<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>推荐位内容</title></head><body><%@ include file="_inc.jsp"%>
<h1>推荐位内容 - ${fn:escapeXml(commend.name)}</h1>
<p><a href="commend!list.gen">推荐位列表</a></p>
<form method="post" action="commend!remove.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>内容</th><th>标题</th><th>排序</th><th>时间</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.contentId}</td>
<td><a href="${fn:escapeXml(r.url)}" target="_blank">${fn:escapeXml(r.title)}</a></td><td>${r.sort}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td>
<td><a href="content!commendDataDelete.gen?commendId=${commend.id}&amp;contentId=${r.contentId}">取消推荐</a></td></tr></c:forEach></table>
<button>移除</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
