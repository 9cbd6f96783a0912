<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>系统短信</h1>
<p><a href="sys_sms!post.gen">发送短信</a></p>
<form method="post" action="sys_sms!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="sys_sms!list.gen">
<table border="1"><tr><th></th><th>主题</th><th>收件人</th><th>发送者</th><th>状态</th><th>时间</th></tr>
<c:forEach items="${pager.results}" var="m"><tr><td><input type="checkbox" name="id" value="${m.id}"></td><td><a href="sys_sms!view.gen?id=${m.id}">${fn:escapeXml(m.subject)}</a></td>
<td>${fn:escapeXml(m.to)}</td><td>${fn:escapeXml(m.adminName)}</td><td>${m.status == 1 ? '已发送' : '失败'}</td><td>${ix:dateTime(m.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td></tr></c:forEach></table>
<p><button type="submit">删除</button> <button type="submit" formaction="sys_sms!clear.gen" onclick="return confirm('清空?')">清空</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
