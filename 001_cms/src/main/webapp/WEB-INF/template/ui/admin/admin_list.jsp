<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>管理员列表</h1>
<p><a href="admin!add.gen">添加管理员</a></p>
<form method="get" action="admin!list.gen"><select name="roleId"><option value="">全部角色</option><c:forEach items="${adminRoleList}" var="r"><option value="${r.id}"${param.roleId == r.id ? ' selected' : ''}>${fn:escapeXml(r.name)}</option></c:forEach></select>
<input type="hidden" name="find" value="name"><input name="keyword" value="${fn:escapeXml(param.keyword)}"> <button type="submit">搜索</button></form>
<form method="post" action="admin!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="admin!list.gen">
<table border="1"><tr><th></th><th>姓名</th><th>用户名</th><th>角色</th><th>禁用</th><th>备注</th><th>操作</th></tr>
<c:forEach items="${pager.results}" var="a"><tr><td><input type="checkbox" name="id" value="${a.id}"></td><td>${fn:escapeXml(a.name)}</td><td>${fn:escapeXml(a.user.username)}</td>
<td>${fn:escapeXml(a.adminRole.name)}</td><td>${a.isDisabled == 1 ? '是' : '否'}</td><td>${fn:escapeXml(a.remark)}</td>
<td><a href="admin!edit.gen?id=${a.id}">编辑</a> <a href="user!view.gen?id=${a.id}">查看</a></td></tr></c:forEach></table>
<p><button type="submit">删除</button> <button type="submit" formaction="admin!disabled.gen">禁用</button> <button type="submit" formaction="admin!undisabled.gen">启用</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
