<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>文章</title></head><body><%@ include file="../_inc.jsp"%>
<h1>${fn:escapeXml(content.title)}</h1>
<%@ include file="_content_view.jsp"%>
<p>副标题: ${fn:escapeXml(article.subtitle)} 作者: ${fn:escapeXml(article.author)} 字数: ${article.wordsCount}</p>
<div>${article.content}</div>
</body></html>
