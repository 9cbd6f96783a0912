<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>广告位</title></head><body><%@ include file="_inc.jsp"%>
<h1>广告位 ${fn:escapeXml(adarea.name)}</h1>
<p><a href="adarea!list.gen">返回列表</a> | <a href="adarea!edit.gen?id=${adarea.id}">编辑</a> | <a href="ad!list.gen?adareaId=${adarea.id}">广告列表</a> |
<a href="${pageContext.request.contextPath}/cms/adarea.gen?id=${adarea.id}" target="_blank">前台预览</a></p>
<table border="1"><tr><th>ID</th><td>${adarea.id}</td></tr><tr><th>描述</th><td>${fn:escapeXml(adarea.description)}</td></tr>
<tr><th>尺寸</th><td>${adarea.width}x${adarea.height}</td></tr><tr><th>模板</th><td>${fn:escapeXml(adarea.template)}</td></tr><tr><th>禁用</th><td>${adarea.status}</td></tr></table>
</body></html>
