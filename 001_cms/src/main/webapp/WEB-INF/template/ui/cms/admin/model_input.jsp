<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>模型</title></head><body><%@ include file="_inc.jsp"%>
<h1>模型</h1>
<p><a href="model!list.gen">模型列表</a></p>
<form method="post" action="model!${empty model ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<p>ID <input name="id" value="${model.id}"${empty model ? '' : ' readonly'}/></p>
<p>名称 <input name="name" value="${fn:escapeXml(model.name)}"/></p>
<p>描述 <textarea name="description">${fn:escapeXml(model.description)}</textarea></p>
<p>模板 <input name="template" value="${fn:escapeXml(model.template)}"/></p>
<p>使用模板 <input type="checkbox" name="isTemplate" value="1"${model.isTemplate == 1 ? ' checked' : ''}/>
系统 <input type="checkbox" name="isSystem" value="1"${model.isSystem == 1 ? ' checked' : ''}/>
禁用 <input type="checkbox" name="isDisabled" value="1"${model.isDisabled == 1 ? ' checked' : ''}/></p>
<p>版本 <input name="release" value="${model.release}"/></p>
<p>排序 <input name="sort" value="${model.sort}"/></p>
<button>保存</button></form>
</body></html>
