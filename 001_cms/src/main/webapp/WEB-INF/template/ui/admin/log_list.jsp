<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>操作日志</h1>
<form method="get" action="log!list.gen">用户名 <input name="username" value="${fn:escapeXml(param.username)}"> <button type="submit">搜索</button></form>
<form method="post" action="log!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="log!list.gen">
<table border="1"><tr><th></th><th>时间</th><th>用户</th><th>操作者</th><th>操作</th><th>内容</th><th>IP</th><th>地址</th></tr>
<c:forEach items="${pager.results}" var="l"><tr><td><input type="checkbox" name="id" value="${l.id}"></td><td>${ix:dateTime(l.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td><td>${fn:escapeXml(l.user.username)}</td><td>${fn:escapeXml(l.operator)}</td>
<td>${fn:escapeXml(l.operation)}</td><td>${fn:escapeXml(l.info)}</td><td>${l.ip}</td><td>${fn:escapeXml(l.address)}</td></tr></c:forEach></table>
<p><button type="submit">删除</button> <button type="submit" formaction="log!clear.gen" onclick="return confirm('清空?')">清空</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
