<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>来源</title></head><body><%@ include file="_inc.jsp"%>
<h1>文章来源</h1>
<p><a href="source!list.gen">返回列表</a></p>
<form method="post" action="source!${empty source ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${source.id}"/>
<p>名称 <input name="name" value="${fn:escapeXml(source.name)}"/> 标志 <input name="logo" value="${fn:escapeXml(source.logo)}"/> 链接地址 <input name="url" value="${fn:escapeXml(source.url)}"/></p>
<p>使用次数 <input name="count" value="${source.count}"/> 排序 <input name="sort" value="${source.sort}"/></p>
<button>保存</button></form>
</body></html>
