<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<c:set var="u" value="${pageContext.request.contextPath}/cms/api!nodeTree.gen"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>栏目</title></head>
<body>
<h1>栏目<c:if test="${not empty tree}">: ${tree.name}</c:if></h1>
<c:if test="${not empty tree}"><p><a href="${u}?pid=${tree.parentId}">上级</a> <a href="${u}">顶级</a></p></c:if>
<ul><cms:tree var="t" type="node" parentId="${tree.id}" prompt="无"><li data-id="${t.id}"><c:choose><c:when test="${t.isParent == 1}"><a href="${u}?pid=${t.id}">${t.name}</a></c:when><c:otherwise>${t.name}</c:otherwise></c:choose></li></cms:tree></ul>
<p><a href="${pageContext.request.contextPath}/cms/api!nodeJSON.gen?id=${tree.id}">JSON</a></p>
</body></html>
