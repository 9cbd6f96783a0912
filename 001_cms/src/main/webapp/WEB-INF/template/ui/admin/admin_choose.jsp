<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>选择管理员</h1>
<table border="1"><tr><th>姓名</th><th>用户名</th><th>角色</th><th></th></tr>
<c:forEach items="${pager.results}" var="a"><tr><td>${fn:escapeXml(a.name)}</td><td>${fn:escapeXml(a.user.username)}</td><td>${fn:escapeXml(a.adminRole.name)}</td>
<td><a href="#" onclick="var w=window.opener||window.parent;if(w.chooseComplete)w.chooseComplete('${a.id}','${fn:escapeXml(a.name)}');return false;">选择</a></td></tr></c:forEach></table>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
