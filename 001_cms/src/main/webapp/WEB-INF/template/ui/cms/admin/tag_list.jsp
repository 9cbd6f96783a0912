<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Tags</title></head><body><%@ include file="_inc.jsp"%>
<h1>Tags</h1>
<p><a href="tag!add.gen">Add</a></p>
<form method="post" action="tag!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Name</th><th>Used</th><th>Sort</th><th>Time</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${fn:escapeXml(r.name)}</td><td>${r.count}</td>
<td>${r.sort}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td><td><a href="tag!edit.gen?id=${r.id}">edit</a></td></tr></c:forEach></table>
<button>Delete</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
