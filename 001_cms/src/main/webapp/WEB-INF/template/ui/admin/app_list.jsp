<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>应用</h1>
<table border="1"><tr><th>ID</th><th>名称</th><th></th></tr>
<c:forEach items="${pager.results}" var="a"><tr><td>${a.id}</td><td>${fn:escapeXml(a.name)}</td><td><a href="app!view.gen?id=${a.id}">查看</a></td></tr></c:forEach></table>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
