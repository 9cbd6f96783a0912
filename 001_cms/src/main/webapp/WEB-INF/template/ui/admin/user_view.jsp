<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>用户 ${fn:escapeXml(user.username)}</h1>
<table border="1">
<tr><th>ID</th><td>${user.id}</td></tr><tr><th>用户名</th><td>${fn:escapeXml(user.username)}</td></tr>
<tr><th>昵称</th><td>${fn:escapeXml(user.userDetail.nickname)}</td></tr><tr><th>签名</th><td>${fn:escapeXml(user.userDetail.sign)}</td></tr>
<tr><th>邮箱</th><td>${fn:escapeXml(user.email)} ${user.emailVerify == 1 ? '(已验证)' : ''}</td></tr><tr><th>手机</th><td>${fn:escapeXml(user.mobile)} ${user.mobileVerify == 1 ? '(已验证)' : ''}</td></tr>
<tr><th>群组</th><td>${fn:escapeXml(user.userGroup.name)}</td></tr><tr><th>锁定</th><td>${user.isLock == 1 ? '是' : '否'}</td></tr>
<tr><th>余额/积分/金币</th><td>${user.userDetail.credit} / ${user.userDetail.score} / ${user.userDetail.gold}</td></tr>
<tr><th>登录次数</th><td>${user.count}</td></tr><tr><th>登录IP</th><td>${user.loginIp}</td></tr><tr><th>注册IP</th><td>${user.regIp}</td></tr>
<c:if test="${not empty admin}"><tr><th>管理员</th><td>${fn:escapeXml(admin.name)} (${fn:escapeXml(admin.adminRole.name)})</td></tr></c:if>
</table>
<p><a href="user!edit.gen?id=${user.id}">编辑</a> <a href="user!password.gen?id=${user.id}">修改密码</a> <a href="user!list.gen">返回列表</a></p>
</body></html>
