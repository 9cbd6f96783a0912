<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>${fn:escapeXml(sysMail.subject)}</h1>
<p>收件人 ${fn:escapeXml(sysMail.to)}</p><p>发送者 ${fn:escapeXml(sysMail.adminName)}，${sysMail.status == 1 ? '已发送' : '失败'}，${ix:dateTime(sysMail.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</p>
<div>${fn:escapeXml(sysMail.content)}</div>
<p><a href="sys_mail!list.gen">返回列表</a></p>
</body></html>
