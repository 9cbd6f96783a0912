<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Filter words</title></head><body><%@ include file="_inc.jsp"%>
<h1>Filter words</h1>
<p><a href="filterword!add.gen">Add</a></p>
<form method="post" action="filterword!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Pattern</th><th>Replacement</th><th>Sort</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${fn:escapeXml(r.pattern)}</td><td>${fn:escapeXml(r.replacement)}</td>
<td>${r.sort}</td><td><a href="filterword!edit.gen?id=${r.id}">edit</a></td></tr></c:forEach></table>
<button>Delete</button></form>
<%@ include file="_pager.jsp"%>
<form method="post" action="filterword!replace.gen"><input type="hidden" name="formHash" value="${formHash}"/><p>Try on text <textarea name="content"></textarea> <button>Replace</button></p></form>
</body></html>
