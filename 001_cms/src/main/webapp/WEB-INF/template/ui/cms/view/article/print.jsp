<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<jsp:useBean id="date" class="java.util.Date"/><c:set target="${date}" property="time" value="${content.publishTime}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${content.title}</title></head>
<body onload="window.print()">
<h1>${content.title}</h1>
<p><fmt:formatDate value="${date}" pattern="yyyy-MM-dd HH:mm"/> ${content.source} ${node.name}</p>
<cms:article var="article" id="${content.id}"><div>${article.content}</div></cms:article>
</body></html>
