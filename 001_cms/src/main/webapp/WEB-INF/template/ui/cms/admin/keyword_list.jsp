<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>关键词列表</title></head><body><%@ include file="_inc.jsp"%>
<h1>关键词列表 (自动链接)</h1>
<p><a href="keyword!add.gen">添加关键词</a></p>
<form method="post" action="keyword!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>名称</th><th>链接地址</th><th>排序</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${fn:escapeXml(r.name)}</td><td>${fn:escapeXml(r.url)}</td>
<td>${r.sort}</td><td><a href="keyword!edit.gen?id=${r.id}">编辑</a></td></tr></c:forEach></table>
<button>删除</button></form>
<%@ include file="_pager.jsp"%>
<form method="post" action="keyword!replace.gen"><input type="hidden" name="formHash" value="${formHash}"/><p>测试文本 <textarea name="content"></textarea> <button>替换</button></p></form>
</body></html>
