<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Model</title></head><body><%@ include file="_inc.jsp"%>
<h1>Model ${fn:escapeXml(model.name)}</h1>
<p><a href="model!list.gen">List</a> | <a href="model!edit.gen?id=${model.id}">Edit</a></p>
<table border="1"><tr><th>Id</th><td>${model.id}</td></tr><tr><th>Description</th><td>${fn:escapeXml(model.description)}</td></tr>
<tr><th>Template</th><td>${fn:escapeXml(model.template)}</td></tr><tr><th>Has template</th><td>${model.isTemplate}</td></tr>
<tr><th>System</th><td>${model.isSystem}</td></tr><tr><th>Disabled</th><td>${model.isDisabled}</td></tr><tr><th>Release</th><td>${model.release}</td></tr>
<tr><th>Sort</th><td>${model.sort}</td></tr><tr><th>Time</th><td>${ix:dateTime(model.time, 'yyyy-MM-dd HH:mm', '')}</td></tr></table>
</body></html>
