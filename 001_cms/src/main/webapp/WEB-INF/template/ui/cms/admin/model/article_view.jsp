<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Article</title></head><body><%@ include file="../_inc.jsp"%>
<h1>${fn:escapeXml(content.title)}</h1>
<%@ include file="_content_view.jsp"%>
<p>Subtitle: ${fn:escapeXml(article.subtitle)} Author: ${fn:escapeXml(article.author)} Words: ${article.wordsCount}</p>
<div>${article.content}</div>
</body></html>
