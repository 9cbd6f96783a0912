<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>API Token</h1>
<p><a href="user_token!add.gen">添加</a></p>
<form method="post" action="user_token!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="user_token!list.gen">
<table border="1"><tr><th></th><th>ID</th><th>名称</th><th>Token</th><th>有效期(分钟)</th><th>到期</th><th>调用</th><th>停用</th><th>权限</th><th>操作</th></tr>
<c:forEach items="${pager.results}" var="t"><tr><td><input type="checkbox" name="id" value="${t.id}"></td><td>${t.id}</td><td>${fn:escapeXml(t.name)}</td><td>${fn:escapeXml(t.token)}</td>
<td>${t.tokenExpiry}</td><td>${ix:dateTime(t.tokenExpiryTime, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td><td>${t.count}</td><td>${t.status == 1 ? '是' : '否'}</td><td>${fn:escapeXml(t.purview)}</td><td><a href="user_token!edit.gen?id=${t.id}">编辑</a></td></tr></c:forEach></table>
<p><button type="submit">删除</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
