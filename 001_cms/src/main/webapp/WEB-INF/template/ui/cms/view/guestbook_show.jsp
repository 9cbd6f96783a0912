<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="ix" uri="http://ixnolia/tags"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${fn:escapeXml(guestbook.subject)}</title></head>
<body>
<p><a href="${pageContext.request.contextPath}/cms/guestbook.gen">留言板</a></p>
<h1 id="subject">${fn:escapeXml(guestbook.subject)}</h1>
<p>${fn:escapeXml(guestbook.category)} ${fn:escapeXml(guestbook.name)} ${ix:dateTime(guestbook.time, 'yyyy-MM-dd HH:mm', '')} 状态 ${guestbook.status}</p>
<div>${fn:escapeXml(guestbook.content)}</div>
</body></html>
