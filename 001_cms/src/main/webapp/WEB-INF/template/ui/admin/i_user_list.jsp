<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>我的登录日志</h1>
<table border="1"><tr><th>时间</th><th>IP</th><th>地址</th><th>状态</th><th>说明</th></tr>
<c:forEach items="${pager.results}" var="l"><tr><td>${ix:dateTime(l.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td><td>${l.ip}</td><td>${fn:escapeXml(l.address)}</td><td>${l.status == 1 ? '成功' : '失败'}</td><td>${fn:escapeXml(l.remark)}</td></tr></c:forEach></table>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
