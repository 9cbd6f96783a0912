<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>${fn:escapeXml(sysSms.subject)}</h1>
<p>收件人 ${fn:escapeXml(sysSms.to)}</p><p>发送者 ${fn:escapeXml(sysSms.adminName)}，${sysSms.status == 1 ? '已发送' : '失败'}，${ix:dateTime(sysSms.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</p>
<div>${fn:escapeXml(sysSms.content)}</div>
<p><a href="sys_sms!list.gen">返回列表</a></p>
</body></html>
