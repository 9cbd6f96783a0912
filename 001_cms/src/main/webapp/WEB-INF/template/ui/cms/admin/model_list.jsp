<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Models</title></head><body><%@ include file="_inc.jsp"%>
<h1>Content models</h1>
<p><a href="model!add.gen">Add</a></p>
<form method="post" action="model!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Id</th><th>Name</th><th>Template</th><th>System</th><th>Disabled</th><th>Sort</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td>
<td><a href="model!view.gen?id=${r.id}">${fn:escapeXml(r.name)}</a></td><td>${fn:escapeXml(r.template)}</td><td>${r.isSystem}</td><td>${r.isDisabled}</td><td>${r.sort}</td>
<td><a href="model!edit.gen?id=${r.id}">edit</a></td></tr></c:forEach></table>
<button>Delete</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
