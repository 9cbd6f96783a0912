<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>广告位列表</title></head><body><%@ include file="_inc.jsp"%>
<h1>广告位列表</h1>
<p><a href="adarea!add.gen">添加广告位</a></p>
<form method="post" action="adarea!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>ID</th><th>名称</th><th>尺寸</th><th>模板</th><th>禁用</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td>
<td><a href="adarea!view.gen?id=${r.id}">${fn:escapeXml(r.name)}</a></td><td>${r.width}x${r.height}</td><td>${fn:escapeXml(r.template)}</td><td>${r.status}</td>
<td><a href="ad!list.gen?adareaId=${r.id}">广告</a> <a href="adarea!edit.gen?id=${r.id}">编辑</a></td></tr></c:forEach></table>
<button>删除(连同其广告)</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
