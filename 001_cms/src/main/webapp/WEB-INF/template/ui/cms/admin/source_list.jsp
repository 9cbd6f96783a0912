<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Sources</title></head><body><%@ include file="_inc.jsp"%>
<h1>Article sources</h1>
<p><a href="source!add.gen">Add</a></p>
<form method="post" action="source!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Name</th><th>Logo</th><th>URL</th><th>Used</th><th>Sort</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${fn:escapeXml(r.name)}</td><td>${fn:escapeXml(r.logo)}</td>
<td>${fn:escapeXml(r.url)}</td><td>${r.count}</td><td>${r.sort}</td><td><a href="source!edit.gen?id=${r.id}">edit</a></td></tr></c:forEach></table>
<button>Delete</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
