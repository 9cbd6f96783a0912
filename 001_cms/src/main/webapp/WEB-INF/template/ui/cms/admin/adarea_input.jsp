<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Ad area</title></head><body><%@ include file="_inc.jsp"%>
<h1>Ad area</h1>
<p><a href="adarea!list.gen">List</a></p>
<form method="post" action="adarea!${empty adarea.id ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${adarea.id}"/>
<p>Name <input name="name" value="${fn:escapeXml(adarea.name)}"/></p>
<p>Description <textarea name="description">${fn:escapeXml(adarea.description)}</textarea></p>
<p>Width <input name="width" value="${adarea.width}"/> Height <input name="height" value="${adarea.height}"/></p>
<p>Front template (under cms/view/) <input name="template" value="${fn:escapeXml(adarea.template)}"/></p>
<p>Disabled <input type="checkbox" name="status" value="1"${adarea.status == 1 ? ' checked' : ''}/></p>
<button>Save</button></form>
</body></html>
