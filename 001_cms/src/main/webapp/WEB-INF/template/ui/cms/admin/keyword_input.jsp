<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Keyword</title></head><body><%@ include file="_inc.jsp"%>
<h1>Keyword</h1>
<p><a href="keyword!list.gen">List</a></p>
<form method="post" action="keyword!${empty keyword.id ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${keyword.id}"/>
<p>Name <input name="name" value="${fn:escapeXml(keyword.name)}"/> URL <input name="url" size="60" value="${fn:escapeXml(keyword.url)}"/> Sort <input name="sort" value="${keyword.sort}"/></p>
<button>Save</button></form>
</body></html>
