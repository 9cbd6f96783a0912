<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Keywords</title></head><body><%@ include file="_inc.jsp"%>
<h1>Keywords (auto links)</h1>
<p><a href="keyword!add.gen">Add</a></p>
<form method="post" action="keyword!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Name</th><th>URL</th><th>Sort</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${fn:escapeXml(r.name)}</td><td>${fn:escapeXml(r.url)}</td>
<td>${r.sort}</td><td><a href="keyword!edit.gen?id=${r.id}">edit</a></td></tr></c:forEach></table>
<button>Delete</button></form>
<%@ include file="_pager.jsp"%>
<form method="post" action="keyword!replace.gen"><input type="hidden" name="formHash" value="${formHash}"/><p>Try on text <textarea name="content"></textarea> <button>Replace</button></p></form>
</body></html>
