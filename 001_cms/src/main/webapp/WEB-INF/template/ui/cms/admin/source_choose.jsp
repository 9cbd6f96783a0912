<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>选择来源</title></head><body><%@ include file="_inc.jsp"%>
<h1>文章来源</h1>
<ul><c:forEach items="${pager.results}" var="r"><li>${fn:escapeXml(r.name)} ${fn:escapeXml(r.url)}</li></c:forEach></ul>
<%@ include file="_pager.jsp"%>
</body></html>
