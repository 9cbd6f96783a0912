<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>推荐位</title></head><body><%@ include file="_inc.jsp"%>
<h1>推荐位</h1>
<p><a href="commend!list.gen">返回列表</a></p>
<form method="post" action="commend!${empty commend.id ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${commend.id}"/>
<p>名称 <input name="name" value="${fn:escapeXml(commend.name)}"/></p>
<p>描述 <textarea name="description">${fn:escapeXml(commend.description)}</textarea></p>
<p>模板 <input name="template" value="${fn:escapeXml(commend.template)}"/></p>
<button>保存</button></form>
</body></html>
