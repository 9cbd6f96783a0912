<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<c:set var="click" value="${pageContext.request.contextPath}/cms/adarea!click.gen?id="/>
<div class="adarea" title="${adarea.name}">
<c:if test="${not empty ad}"><a href="${click}${ad.id}" target="_blank"><c:choose><c:when test="${not empty ad.file}"><img src="${ad.file}" alt="${ad.name}" width="${adarea.width}" height="${adarea.height}"></c:when><c:otherwise>${ad.name}</c:otherwise></c:choose></a>${ad.code}</c:if>
<c:forEach var="a" items="${adList}"><a href="${click}${a.id}" target="_blank"><c:choose><c:when test="${not empty a.file}"><img src="${a.file}" alt="${a.name}" width="${adarea.width}" height="${adarea.height}"></c:when><c:otherwise>${a.name}</c:otherwise></c:choose></a>${a.code}
</c:forEach></div>
