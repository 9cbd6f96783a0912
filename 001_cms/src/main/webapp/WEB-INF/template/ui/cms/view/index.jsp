<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<c:set var="cms" value="${pageContext.request.contextPath}/cms/"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>首页</title></head>
<body>
<h1>首页</h1>
<form action="${cms}find!search.gen" method="get"><input type="hidden" name="find" value="title,description"><input name="keyword"><button>搜索</button></form>
<p><a href="${cms}guestbook.gen">留言板</a> <a href="${cms}guestbook!find.gen">查询留言</a> <a href="${cms}api.gen">RSS</a></p>
<cms:node var="node">
<h2><a href="${node.url}">${node.name}</a></h2>
<ul>
<cms:list var="item" nodeId="${node.id}" child="true" size="10" prompt="暂无内容">
<li><a href="${item.url}">${item.title}</a> ${item.dateTime}</li>
</cms:list>
</ul>
</cms:node>
<h2>调查</h2>
<ul>
<cms:list var="item" modelId="survey" size="5" prompt="暂无调查">
<li><a href="${cms}survey.gen?id=${item.id}">${item.title}</a></li>
</cms:list>
</ul>
</body></html>
