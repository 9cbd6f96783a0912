<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>过滤词列表</title></head><body><%@ include file="_inc.jsp"%>
<h1>过滤词列表</h1>
<p><a href="filterword!add.gen">添加过滤词</a></p>
<form method="post" action="filterword!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>过滤规则</th><th>替换为</th><th>排序</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${fn:escapeXml(r.pattern)}</td><td>${fn:escapeXml(r.replacement)}</td>
<td>${r.sort}</td><td><a href="filterword!edit.gen?id=${r.id}">编辑</a></td></tr></c:forEach></table>
<button>删除</button></form>
<%@ include file="_pager.jsp"%>
<form method="post" action="filterword!replace.gen"><input type="hidden" name="formHash" value="${formHash}"/><p>测试文本 <textarea name="content"></textarea> <button>替换</button></p></form>
</body></html>
