<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Recommendation slot</title></head><body><%@ include file="_inc.jsp"%>
<h1>Recommendation slot</h1>
<p><a href="commend!list.gen">List</a></p>
<form method="post" action="commend!${empty commend.id ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${commend.id}"/>
<p>Name <input name="name" value="${fn:escapeXml(commend.name)}"/></p>
<p>Description <textarea name="description">${fn:escapeXml(commend.description)}</textarea></p>
<p>Template <input name="template" value="${fn:escapeXml(commend.template)}"/></p>
<button>Save</button></form>
</body></html>
