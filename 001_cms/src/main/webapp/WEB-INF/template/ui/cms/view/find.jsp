<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<c:set var="cms" value="${pageContext.request.contextPath}/cms/"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>搜索</title></head>
<body>
<p><a href="${cms}index.gen">首页</a></p>
<form action="${cms}find!search.gen" method="get"><input type="hidden" name="find" value="title,description">
<input name="keyword" value="${fn:escapeXml(param.keyword)}">
<select name="nodeId"><option value="">全部栏目</option><cms:node var="n"><option value="${n.id}">${n.name}</option></cms:node></select>
<button>搜索</button></form>
</body></html>
