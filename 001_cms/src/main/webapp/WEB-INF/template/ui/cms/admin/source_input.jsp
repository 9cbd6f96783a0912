<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Source</title></head><body><%@ include file="_inc.jsp"%>
<h1>Article source</h1>
<p><a href="source!list.gen">List</a></p>
<form method="post" action="source!${empty source ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${source.id}"/>
<p>Name <input name="name" value="${fn:escapeXml(source.name)}"/> Logo <input name="logo" value="${fn:escapeXml(source.logo)}"/> URL <input name="url" value="${fn:escapeXml(source.url)}"/></p>
<p>Used <input name="count" value="${source.count}"/> Sort <input name="sort" value="${source.sort}"/></p>
<button>Save</button></form>
</body></html>
