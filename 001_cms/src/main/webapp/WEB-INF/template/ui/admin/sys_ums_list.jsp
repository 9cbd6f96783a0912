<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>系统短消息</h1>
<p><a href="sys_ums!add.gen">发布</a></p>
<form method="post" action="sys_ums!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="sys_ums!list.gen">
<table border="1"><tr><th></th><th>主题</th><th>用户群组</th><th>管理角色</th><th>发布者</th><th>送达</th><th>时间</th></tr>
<c:forEach items="${pager.results}" var="m"><tr><td><input type="checkbox" name="id" value="${m.id}"></td><td><a href="sys_ums!view.gen?id=${m.id}">${fn:escapeXml(m.subject)}</a></td>
<td>${fn:escapeXml(m.groupName)}</td><td>${fn:escapeXml(m.roleName)}</td><td>${fn:escapeXml(m.adminName)}</td><td>${m.stat}</td><td>${ix:dateTime(m.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td></tr></c:forEach></table>
<p><button type="submit">删除</button> <button type="submit" formaction="sys_ums!clear.gen" onclick="return confirm('清空?')">清空</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
