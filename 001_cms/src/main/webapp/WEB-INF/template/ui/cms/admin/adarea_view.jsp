<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Ad area</title></head><body><%@ include file="_inc.jsp"%>
<h1>Ad area ${fn:escapeXml(adarea.name)}</h1>
<p><a href="adarea!list.gen">List</a> | <a href="adarea!edit.gen?id=${adarea.id}">Edit</a> | <a href="ad!list.gen?adareaId=${adarea.id}">Ads</a> |
<a href="${pageContext.request.contextPath}/cms/adarea.gen?id=${adarea.id}" target="_blank">front</a></p>
<table border="1"><tr><th>Id</th><td>${adarea.id}</td></tr><tr><th>Description</th><td>${fn:escapeXml(adarea.description)}</td></tr>
<tr><th>Size</th><td>${adarea.width}x${adarea.height}</td></tr><tr><th>Template</th><td>${fn:escapeXml(adarea.template)}</td></tr><tr><th>Disabled</th><td>${adarea.status}</td></tr></table>
</body></html>
