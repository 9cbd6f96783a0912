<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>应用 ${fn:escapeXml(appInfo.name)}</h1>
<table border="1"><tr><th>ID</th><td>${appInfo.id}</td></tr><tr><th>名称</th><td>${fn:escapeXml(appInfo.name)}</td></tr></table>
<p><a href="app!list.gen">返回列表</a></p>
</body></html>
