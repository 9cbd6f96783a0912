<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>验证码记录</h1>
<form method="post" action="user_verify!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="user_verify!list.gen">
<table border="1"><tr><th></th><th>用户ID</th><th>邮箱/手机</th><th>验证码</th><th>时间</th></tr>
<c:forEach items="${pager.results}" var="v"><tr><td><input type="checkbox" name="id" value="${v.id}"></td><td>${v.userId}</td><td>${fn:escapeXml(v.key)}</td><td>${fn:escapeXml(v.value)}</td><td>${ix:dateTime(v.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td></tr></c:forEach></table>
<p><button type="submit">删除</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
