<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<c:set var="cms" value="${pageContext.request.contextPath}/cms/"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${node.name}</title></head>
<body>
<p><a href="${cms}index.gen">首页</a>
<cms:node var="p" path="${node.path}"> &gt; <a href="${p.url}">${p.name}</a></cms:node></p>
<h1>${node.name}</h1>
<p>${node.description}</p>
<p>浏览 <span id="pv">${node.pv}</span> <a href="${cms}api.gen?id=${node.id}">RSS</a> <a href="${cms}api.gen?id=${node.id}&amp;type=json">JSON</a></p>
<ul>
<cms:node var="sub" parentId="${node.id}"><li><a href="${sub.url}">${sub.name}</a></li></cms:node>
</ul>
<form action="${cms}find!search.gen" method="get"><input type="hidden" name="find" value="title,description"><input type="hidden" name="nodeId" value="${node.id}"><input name="keyword"><button>搜索</button></form>
<ul>
<cms:list var="item" nodeId="${node.id}" child="true" varPager="pager" size="20" prompt="暂无内容">
<li><a href="${item.url}">${item.title}</a> ${item.dateTime}</li>
</cms:list>
</ul>
<c:if test="${pager.pageCount > 1}">
<p>${pager.pageNumber}/${pager.pageCount}
<c:if test="${pager.pageNumber > 1}"><a href="?id=${node.id}&amp;page=${pager.prevID}">上一页</a></c:if>
<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?id=${node.id}&amp;page=${pager.nextID}">下一页</a></c:if></p>
</c:if>
<script>fetch('${cms}node!update.gen?genre=pv&id=${node.id}').then(function(r){return r.json()}).then(function(j){if(j.store!=null)document.getElementById('pv').innerHTML=j.store})</script>
</body></html>
