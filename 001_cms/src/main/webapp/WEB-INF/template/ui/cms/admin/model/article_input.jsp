<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>文章</title></head><body><%@ include file="../_inc.jsp"%>
<h1>文章</h1>
<p><a href="../content!list.gen?nodeId=${node.id}">内容列表</a></p>
<form method="post" action="article!${empty content.id ? 'save' : 'update'}.gen" onsubmit="this.querySelectorAll('[name=commend],[name=related]').forEach(function(i) { i.disabled = !i.value; })"><%@ include file="_content_form.jsp"%>
<p>副标题 <input name="subtitle" value="${fn:escapeXml(article.subtitle)}"/> 作者 <input name="author" value="${fn:escapeXml(article.author)}"/></p>
<p>分页标题 <input name="pageTitle" size="60" value="${fn:escapeXml(article.pageTitle)}"/> (<a href="article!pagetitle.gen?size=2" target="_blank">表单</a>)</p>
<p>内容<br/><textarea name="content" rows="15" cols="80">${fn:escapeXml(article.content)}</textarea></p>
<p><label><input type="checkbox" name="clearWord" value="true"/> 清除粘贴的Word格式</label></p>
<button>保存</button></form>
</body></html>
