<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Model</title></head><body><%@ include file="_inc.jsp"%>
<h1>Model</h1>
<p><a href="model!list.gen">List</a></p>
<form method="post" action="model!${empty model ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<p>Id <input name="id" value="${model.id}"${empty model ? '' : ' readonly'}/></p>
<p>Name <input name="name" value="${fn:escapeXml(model.name)}"/></p>
<p>Description <textarea name="description">${fn:escapeXml(model.description)}</textarea></p>
<p>Template <input name="template" value="${fn:escapeXml(model.template)}"/></p>
<p>Has template <input type="checkbox" name="isTemplate" value="1"${model.isTemplate == 1 ? ' checked' : ''}/>
System <input type="checkbox" name="isSystem" value="1"${model.isSystem == 1 ? ' checked' : ''}/>
Disabled <input type="checkbox" name="isDisabled" value="1"${model.isDisabled == 1 ? ' checked' : ''}/></p>
<p>Release <input name="release" value="${model.release}"/></p>
<p>Sort <input name="sort" value="${model.sort}"/></p>
<button>Save</button></form>
</body></html>
