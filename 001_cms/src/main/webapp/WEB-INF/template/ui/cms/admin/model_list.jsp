<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>模型列表</title></head><body><%@ include file="_inc.jsp"%>
<h1>内容模型</h1>
<p><a href="model!add.gen">添加模型</a></p>
<form method="post" action="model!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>ID</th><th>名称</th><th>模板</th><th>系统</th><th>禁用</th><th>排序</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td>
<td><a href="model!view.gen?id=${r.id}">${fn:escapeXml(r.name)}</a></td><td>${fn:escapeXml(r.template)}</td><td>${r.isSystem}</td><td>${r.isDisabled}</td><td>${r.sort}</td>
<td><a href="model!edit.gen?id=${r.id}">编辑</a></td></tr></c:forEach></table>
<button>删除</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
