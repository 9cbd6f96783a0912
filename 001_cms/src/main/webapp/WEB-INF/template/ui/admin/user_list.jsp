<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>用户列表</h1>
<form method="get" action="user!list.gen"><input type="hidden" name="find" value="username,email,mobile">
<select name="groupId"><option value="">全部群组</option><c:forEach items="${userGroupList}" var="g"><option value="${g.id}"${param.groupId == g.id ? ' selected' : ''}>${fn:escapeXml(g.name)}</option></c:forEach></select>
<select name="isLock"><option value="">全部</option><option value="1"${param.isLock == '1' ? ' selected' : ''}>已锁定</option><option value="0"${param.isLock == '0' ? ' selected' : ''}>未锁定</option></select>
<input name="keyword" value="${fn:escapeXml(param.keyword)}"> <button type="submit">搜索</button></form>
<form method="post" action="user!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="user!list.gen">
<table border="1"><tr><th></th><th>用户名</th><th>昵称</th><th>邮箱</th><th>手机</th><th>群组</th><th>锁定</th><th>登录次数</th><th>操作</th></tr>
<c:forEach items="${pager.results}" var="u"><tr><td><input type="checkbox" name="id" value="${u.id}"></td>
<td>${fn:escapeXml(u.username)}</td><td>${fn:escapeXml(u.userDetail.nickname)}</td><td>${fn:escapeXml(u.email)}</td><td>${fn:escapeXml(u.mobile)}</td>
<td>${fn:escapeXml(u.userGroup.name)}</td><td>${u.isLock == 1 ? '是' : '否'}</td><td>${u.count}</td>
<td><a href="user!view.gen?id=${u.id}">查看</a> <a href="user!edit.gen?id=${u.id}">编辑</a> <a href="user!password.gen?id=${u.id}">密码</a></td></tr></c:forEach></table>
<p><button type="submit">删除</button> <button type="submit" formaction="user!lock.gen">锁定</button> <button type="submit" formaction="user!unlock.gen">解锁</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
