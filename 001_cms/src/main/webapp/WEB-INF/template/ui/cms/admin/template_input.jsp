<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Template</title></head><body><%@ include file="_inc.jsp"%>
<h1>Template /${fn:escapeXml(parent)}${fn:escapeXml(template.name)}</h1>
<p><a href="template!list.gen?parent=${ix:urlEncode(parent)}">List</a><c:if test="${not empty template}"> | ${fn:escapeXml(template.comment)} | ${ix:dateTime(template.lastTime, 'yyyy-MM-dd HH:mm:ss', '')}</c:if></p>
<form method="post" action="template!save.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="parent" value="${fn:escapeXml(parent)}"/><input type="hidden" name="mobile" value="${fn:escapeXml(param.mobile)}"/>
<p>File name <input name="filename" value="${fn:escapeXml(template.name)}"/> <label><input type="checkbox" name="isbak" value="true"${empty template ? '' : ' checked'}/> keep a backup</label></p>
<p><textarea name="content" rows="25" cols="100">${template.content}</textarea></p>
<button>Save</button></form>
</body></html>
