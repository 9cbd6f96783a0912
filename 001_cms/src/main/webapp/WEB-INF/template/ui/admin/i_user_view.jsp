<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>我的账号</h1>
<table border="1">
<tr><th>用户名</th><td>${fn:escapeXml(user.username)}</td></tr><tr><th>姓名</th><td>${fn:escapeXml(admin.name)}</td></tr>
<tr><th>邮箱</th><td>${fn:escapeXml(user.email)}</td></tr><tr><th>手机</th><td>${fn:escapeXml(user.mobile)}</td></tr>
<tr><th>角色</th><td>${fn:escapeXml(admin.adminRole.name)}</td></tr><tr><th>部门</th><td>${fn:escapeXml(admin.department.name)}</td></tr>
<tr><th>登录次数</th><td>${user.count}</td></tr><tr><th>本次登录IP</th><td>${user.loginIp}</td></tr><tr><th>上次登录IP</th><td>${user.lastIp}</td></tr>
</table>
<p><a href="i_user!password.gen">修改密码</a> <a href="i_user!list.gen">登录日志</a></p>
</body></html>
