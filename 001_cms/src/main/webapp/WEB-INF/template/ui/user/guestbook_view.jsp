<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>${fn:escapeXml(guestbook.subject)}</h1>
<p>${fn:escapeXml(guestbook.name)} ${fn:escapeXml(guestbook.email)} ${fn:escapeXml(guestbook.phone)} ${ix:dateTime(guestbook.time, 'yyyy-MM-dd HH:mm', config.timezoneid)} ${guestbook.isPublic == 1 ? '公开' : '不公开'}</p>
<div><pre>${fn:escapeXml(guestbook.content)}</pre></div>
<p><a href="guestbook!list.gen">返回列表</a></p>
</body></html>
