<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>广告位</title></head><body><%@ include file="_inc.jsp"%>
<h1>广告位</h1>
<p><a href="adarea!list.gen">返回列表</a></p>
<form method="post" action="adarea!${empty adarea.id ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${adarea.id}"/>
<p>名称 <input name="name" value="${fn:escapeXml(adarea.name)}"/></p>
<p>描述 <textarea name="description">${fn:escapeXml(adarea.description)}</textarea></p>
<p>宽度 <input name="width" value="${adarea.width}"/> 高度 <input name="height" value="${adarea.height}"/></p>
<p>前台模板 (位于 cms/view/ 下) <input name="template" value="${fn:escapeXml(adarea.template)}"/></p>
<p>禁用 <input type="checkbox" name="status" value="1"${adarea.status == 1 ? ' checked' : ''}/></p>
<button>保存</button></form>
</body></html>
