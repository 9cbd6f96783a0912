<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>标签列表</title></head><body><%@ include file="_inc.jsp"%>
<h1>标签列表</h1>
<p><a href="tag!add.gen">添加标签</a></p>
<form method="post" action="tag!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>名称</th><th>使用次数</th><th>排序</th><th>时间</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${fn:escapeXml(r.name)}</td><td>${r.count}</td>
<td>${r.sort}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td><td><a href="tag!edit.gen?id=${r.id}">编辑</a></td></tr></c:forEach></table>
<button>删除</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
