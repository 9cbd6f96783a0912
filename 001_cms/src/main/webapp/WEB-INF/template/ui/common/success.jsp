<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>成功</title></head><body>
<h1>操作成功</h1>
<c:forEach items="${actionMessages}" var="m"><p class="message">${fn:escapeXml(m)}</p></c:forEach>
<p><c:choose><c:when test="${not empty redirectUrl}"><a href="${fn:escapeXml(redirectUrl)}">继续</a></c:when><c:otherwise><a href="javascript:history.back()">返回</a></c:otherwise></c:choose></p>
</body></html>
