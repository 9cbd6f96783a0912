<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<c:set var="cms" value="${pageContext.request.contextPath}/cms/"/>
<c:set var="kw" value="${fn:escapeXml(param.keyword)}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>搜索 ${kw}</title></head>
<body>
<p><a href="${cms}index.gen">首页</a> <c:if test="${not empty node}">&gt; <a href="${node.view}">${node.name}</a></c:if></p>
<form action="${cms}find!search.gen" method="get"><input type="hidden" name="find" value="title,description">
<input type="hidden" name="nodeId" value="${fn:escapeXml(param.nodeId)}"><input name="keyword" value="${kw}"><button>搜索</button></form>
<p><c:forEach var="m" items="${modelList}">${m.name} </c:forEach></p>
<c:if test="${not empty pager}">
<p>共 ${pager.totalCount} 条</p>
<ul><c:forEach var="item" items="${pager.results}">
<li>[<a href="${item.nodeTop.view}">${item.nodeTop.name}</a>/<a href="${item.node.view}">${item.node.name}</a>] <a href="${item.url}">${item.title}</a><br>${item.description}</li>
</c:forEach></ul>
<c:url var="q" value="/cms/find!search.gen"><c:param name="nodeId" value="${param.nodeId}"/><c:param name="keyword" value="${param.keyword}"/><c:param name="find" value="${param.find}"/></c:url>
<c:if test="${pager.pageNumber > 1}"><a href="${q}&amp;page=${pager.prevID}">上一页</a></c:if>
<c:if test="${pager.pageNumber < pager.pageCount}"><a href="${q}&amp;page=${pager.nextID}">下一页</a></c:if>
</c:if>
</body></html>
