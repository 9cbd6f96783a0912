<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Page titles</title></head><body><%@ include file="../_inc.jsp"%>
<h1>Page titles</h1>
<form method="get" action="article!pagetitle.gen"><c:forEach items="${pageList}" var="t" varStatus="s"><p>Page ${s.count} <input name="t" value="${fn:escapeXml(t)}"/></p></c:forEach>
<p>Separator: ${fn:escapeXml(pageSeparator)} Pages after the first <input name="size" value="${fn:length(pageList) - 1}"/>
<input type="hidden" name="title" value="${fn:escapeXml(param.title)}"/><button>Resize</button></p></form>
</body></html>
