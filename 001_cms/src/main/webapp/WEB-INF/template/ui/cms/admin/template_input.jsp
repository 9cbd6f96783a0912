<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>模板</title></head><body><%@ include file="_inc.jsp"%>
<h1>模板文件 /${fn:escapeXml(parent)}${fn:escapeXml(template.name)}</h1>
<p><a href="template!list.gen?parent=${ix:urlEncode(parent)}">返回列表</a><c:if test="${not empty template}"> | ${fn:escapeXml(template.comment)} | ${ix:dateTime(template.lastTime, 'yyyy-MM-dd HH:mm:ss', '')}</c:if></p>
<form method="post" action="template!save.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="parent" value="${fn:escapeXml(parent)}"/><input type="hidden" name="mobile" value="${fn:escapeXml(param.mobile)}"/>
<p>文件名 <input name="filename" value="${fn:escapeXml(template.name)}"/> <label><input type="checkbox" name="isbak" value="true"${empty template ? '' : ' checked'}/> 保留备份</label></p>
<p><textarea name="content" rows="25" cols="100">${template.content}</textarea></p>
<button>保存</button></form>
</body></html>
