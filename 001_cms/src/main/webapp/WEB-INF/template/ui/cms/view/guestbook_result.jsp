<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<c:set var="cms" value="${pageContext.request.contextPath}/cms/"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>留言</title></head>
<body>
<c:choose><c:when test="${not empty actionErrors}">
<ul><c:forEach var="e" items="${actionErrors}"><li>${e}</li></c:forEach></ul>
<p><a href="${cms}guestbook.gen">返回</a></p>
</c:when><c:otherwise>
<p>留言已提交，编号 <b id="gid">${guestbook.id}</b>，请凭编号和电话查询回复。</p>
<p><a href="${cms}guestbook!show.gen?id=${guestbook.id}&amp;phone=${fn:escapeXml(guestbook.phone)}">查看留言</a></p>
</c:otherwise></c:choose>
</body></html>
