<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>搜索词列表</title></head><body><%@ include file="_inc.jsp"%>
<h1>搜索词列表</h1>
<p><a href="searchword!add.gen">添加搜索词</a> | <c:forEach items="${genreList}" var="g"><a href="searchword!list.gen?genre=${fn:escapeXml(g.value)}">${fn:escapeXml(g.name)}</a> </c:forEach></p>
<form method="post" action="searchword!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>名称</th><th>类型</th><th>搜索次数</th><th>显示</th><th>排序</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${fn:escapeXml(r.name)}</td><td>${fn:escapeXml(r.genre)}</td>
<td>${r.pv}</td><td>${r.status}</td><td>${r.sort}</td><td><a href="searchword!edit.gen?id=${r.id}">编辑</a></td></tr></c:forEach></table>
<p><button>删除</button> 显示 <select name="status"><option value="1">是</option><option value="0">否</option></select> <button formaction="searchword!status.gen">设置</button>
<button formaction="searchword!clear.gen" onclick="return confirm('全部清空?')">全部清空</button></p></form>
<%@ include file="_pager.jsp"%>
</body></html>
