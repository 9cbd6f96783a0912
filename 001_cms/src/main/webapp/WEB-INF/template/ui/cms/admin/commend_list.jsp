<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>推荐位列表</title></head><body><%@ include file="_inc.jsp"%>
<h1>推荐位列表</h1>
<p><a href="commend!add.gen">添加推荐位</a></p>
<form method="post" action="commend!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>ID</th><th>名称</th><th>模板</th><th>内容数</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td>
<td><a href="commend!content.gen?commendId=${r.id}">${fn:escapeXml(r.name)}</a></td><td>${fn:escapeXml(r.template)}</td><td>${r.posts}</td>
<td><a href="commend!edit.gen?id=${r.id}">编辑</a></td></tr></c:forEach></table>
<button>删除</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
