<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>分页标题</title></head><body><%@ include file="../_inc.jsp"%>
<h1>分页标题</h1>
<form method="get" action="article!pagetitle.gen"><c:forEach items="${pageList}" var="t" varStatus="s"><p>第${s.count}页 <input name="t" value="${fn:escapeXml(t)}"/></p></c:forEach>
<p>分隔符: ${fn:escapeXml(pageSeparator)} 第一页之后的页数 <input name="size" value="${fn:length(pageList) - 1}"/>
<input type="hidden" name="title" value="${fn:escapeXml(param.title)}"/><button>调整页数</button></p></form>
</body></html>
