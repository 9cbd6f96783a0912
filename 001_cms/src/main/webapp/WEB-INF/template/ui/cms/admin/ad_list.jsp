<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Ads</title></head><body><%@ include file="_inc.jsp"%>
<h1>Ads<c:if test="${not empty adarea}"> of ${fn:escapeXml(adarea.name)}</c:if></h1>
<p><a href="adarea!list.gen">Ad areas</a><c:if test="${not empty adarea}"> | <a href="ad!add.gen?adareaId=${adarea.id}">Add ad</a></c:if></p>
<form method="post" action="ad!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Id</th><th>Name</th><th>Type</th><th>URL</th><th>Shown</th><th>Views</th><th>Clicks</th><th>Period</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td><td>${fn:escapeXml(r.name)}</td><td>${fn:escapeXml(r.genre)}</td>
<td>${fn:escapeXml(r.url)}</td><td>${r.status == 0 ? 'yes' : 'no'}</td><td>${r.pv}</td><td>${r.clicks}</td>
<td>${r.limit < 0 ? 'not started' : (r.limit > 0 ? 'ended' : 'running')}</td><td><a href="ad!edit.gen?id=${r.id}">edit</a></td></tr></c:forEach></table>
<button>Delete</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
