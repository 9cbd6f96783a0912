<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Article</title></head><body><%@ include file="../_inc.jsp"%>
<h1>Article</h1>
<p><a href="../content!list.gen?nodeId=${node.id}">Contents</a></p>
<form method="post" action="article!${empty content.id ? 'save' : 'update'}.gen" onsubmit="this.querySelectorAll('[name=commend],[name=related]').forEach(function(i) { i.disabled = !i.value; })"><%@ include file="_content_form.jsp"%>
<p>Subtitle <input name="subtitle" value="${fn:escapeXml(article.subtitle)}"/> Author <input name="author" value="${fn:escapeXml(article.author)}"/></p>
<p>Page titles <input name="pageTitle" size="60" value="${fn:escapeXml(article.pageTitle)}"/> (<a href="article!pagetitle.gen?size=2" target="_blank">form</a>)</p>
<p>Content<br/><textarea name="content" rows="15" cols="80">${fn:escapeXml(article.content)}</textarea></p>
<p><label><input type="checkbox" name="clearWord" value="true"/> clean pasted Word markup</label></p>
<button>Save</button></form>
</body></html>
