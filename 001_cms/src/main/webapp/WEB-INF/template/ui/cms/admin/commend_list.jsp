<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Recommendation slots</title></head><body><%@ include file="_inc.jsp"%>
<h1>Recommendation slots</h1>
<p><a href="commend!add.gen">Add</a></p>
<form method="post" action="commend!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Id</th><th>Name</th><th>Template</th><th>Entries</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td>
<td><a href="commend!content.gen?commendId=${r.id}">${fn:escapeXml(r.name)}</a></td><td>${fn:escapeXml(r.template)}</td><td>${r.posts}</td>
<td><a href="commend!edit.gen?id=${r.id}">edit</a></td></tr></c:forEach></table>
<button>Delete</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
