<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>关键词</title></head><body><%@ include file="_inc.jsp"%>
<h1>关键词</h1>
<p><a href="keyword!list.gen">返回列表</a></p>
<form method="post" action="keyword!${empty keyword.id ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${keyword.id}"/>
<p>名称 <input name="name" value="${fn:escapeXml(keyword.name)}"/> 链接地址 <input name="url" size="60" value="${fn:escapeXml(keyword.url)}"/> 排序 <input name="sort" value="${keyword.sort}"/></p>
<button>保存</button></form>
</body></html>
