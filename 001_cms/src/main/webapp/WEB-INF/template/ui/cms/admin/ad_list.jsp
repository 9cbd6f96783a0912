<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>广告列表</title></head><body><%@ include file="_inc.jsp"%>
<h1>广告列表<c:if test="${not empty adarea}"> - ${fn:escapeXml(adarea.name)}</c:if></h1>
<p><a href="adarea!list.gen">广告位列表</a><c:if test="${not empty adarea}"> | <a href="ad!add.gen?adareaId=${adarea.id}">添加广告</a></c:if></p>
<form method="post" action="ad!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>ID</th><th>名称</th><th>类型</th><th>链接地址</th><th>显示</th><th>浏览量</th><th>点击量</th><th>投放期</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td><td>${fn:escapeXml(r.name)}</td><td>${fn:escapeXml(r.genre)}</td>
<td>${fn:escapeXml(r.url)}</td><td>${r.status == 0 ? '是' : '否'}</td><td>${r.pv}</td><td>${r.clicks}</td>
<td>${r.limit < 0 ? '未开始' : (r.limit > 0 ? '已结束' : '投放中')}</td><td><a href="ad!edit.gen?id=${r.id}">编辑</a></td></tr></c:forEach></table>
<button>删除</button></form>
<%@ include file="_pager.jsp"%>
</body></html>
