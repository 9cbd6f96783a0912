<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>选择模板</title></head><body><%@ include file="_inc.jsp"%>
<h1>模板文件 /${fn:escapeXml(parent)}</h1>
<ul><c:forEach items="${pager.results}" var="r"><li><c:choose><c:when test="${r.isDirectory}"><a href="template!choose.gen?parent=${ix:urlEncode(parent.concat(r.name).concat('/'))}">${fn:escapeXml(r.name)}/</a></c:when>
<c:otherwise>/${fn:escapeXml(parent)}${fn:escapeXml(r.name)} ${fn:escapeXml(r.comment)}</c:otherwise></c:choose></li></c:forEach></ul>
<%@ include file="_pager.jsp"%>
</body></html>
