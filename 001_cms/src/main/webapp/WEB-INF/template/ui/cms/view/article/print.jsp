<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="ix" uri="http://ixnolia/tags"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${content.title}</title></head>
<body onload="window.print()">
<h1>${content.title}</h1>
<p>${ix:dateTime(content.publishTime, 'yyyy-MM-dd HH:mm', '')} ${content.source} ${node.name}</p>
<cms:article var="article" id="${content.id}"><div>${article.content}</div></cms:article>
</body></html>
