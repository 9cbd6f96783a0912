<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>模型</title></head><body><%@ include file="_inc.jsp"%>
<h1>模型 ${fn:escapeXml(model.name)}</h1>
<p><a href="model!list.gen">模型列表</a> | <a href="model!edit.gen?id=${model.id}">编辑</a></p>
<table border="1"><tr><th>ID</th><td>${model.id}</td></tr><tr><th>描述</th><td>${fn:escapeXml(model.description)}</td></tr>
<tr><th>模板</th><td>${fn:escapeXml(model.template)}</td></tr><tr><th>使用模板</th><td>${model.isTemplate}</td></tr>
<tr><th>系统</th><td>${model.isSystem}</td></tr><tr><th>禁用</th><td>${model.isDisabled}</td></tr><tr><th>版本</th><td>${model.release}</td></tr>
<tr><th>排序</th><td>${model.sort}</td></tr><tr><th>时间</th><td>${ix:dateTime(model.time, 'yyyy-MM-dd HH:mm', '')}</td></tr></table>
</body></html>
