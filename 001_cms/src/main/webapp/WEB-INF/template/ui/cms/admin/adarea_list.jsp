<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Ad areas</title></head><body><%@ include file="_inc.jsp"%>
<h1>Ad areas</h1>
<p><a href="adarea!add.gen">Add</a></p>
<form method="post" action="adarea!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Id</th><th>Name</th><th>Size</th><th>Template</th><th>Disabled</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td>
<td><a href="adarea!view.gen?id=${r.id}">${fn:escapeXml(r.name)}</a></td><td>${r.width}x${r.height}</td><td>${fn:escapeXml(r.template)}</td><td>${r.status}</td>
<td><a href="ad!list.gen?adareaId=${r.id}">ads</a> <a href="adarea!edit.gen?id=${r.id}">edit</a></td></tr></c:forEach></table>
<button>Delete (with its ads)</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
