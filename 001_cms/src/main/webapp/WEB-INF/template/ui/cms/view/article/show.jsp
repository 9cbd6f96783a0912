<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="ix" uri="http://ixnolia/tags"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<c:set var="cms" value="${pageContext.request.contextPath}/cms/"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${content.title}</title></head>
<body>
<p><a href="${cms}index.gen">首页</a> &gt; <a href="${node.view}">${node.name}</a></p>
<h1>${content.title}</h1>
<p>${ix:dateTime(content.publishTime, 'yyyy-MM-dd HH:mm', '')} ${content.source} ${content.editor} ${department.name} ${area.name}
浏览 <span id="pv">${content.pv}</span> <a href="${cms}show!print.gen?id=${content.id}">打印</a></p>
<cms:article var="article" id="${content.id}">
<c:if test="${not empty article.subtitle}"><h2>${article.subtitle}</h2></c:if>
<p>${article.author}</p>
<c:choose><c:when test="${more}"><ix:data content="${article.content}" pageshow="true" varPager="ap"/>
<div>${ap.result}</div>
<p><c:forEach var="n" begin="1" end="${ap.pageCount}"><a href="${cms}show.gen?id=${content.id}&amp;more=true&amp;page=${n}">${n}</a> </c:forEach></p>
</c:when><c:otherwise><div>${article.content}</div></c:otherwise></c:choose>
</cms:article>
<c:if test="${content.isMore > 0 and not more}"><p><a href="${moreUrl}">分页阅读</a></p></c:if>
<p><button onclick="up('agree')">支持 <span id="agree">${content.agree}</span></button>
<button onclick="up('disagree')">反对 <span id="disagree">${content.disagree}</span></button></p>
<h3>相关内容</h3>
<ul><cms:data var="r" type="related" id="${content.id}" size="10" prompt="无"><li><a href="${r.url}">${r.title}</a></li></cms:data></ul>
<p><c:if test="${not empty content.front}">上一篇 <a href="${content.front.url}">${content.front.title}</a></c:if>
<c:if test="${not empty content.after}">下一篇 <a href="${content.after.url}">${content.after.title}</a></c:if></p>
<c:if test="${content.isComment != 0}">
<h3><a href="${cms}comment.gen?contentId=${content.id}">评论</a></h3>
<form action="${cms}comment!post.gen" method="post"><input type="hidden" name="formHash" value="${formHash}">
<input type="hidden" name="contentId" value="${content.id}">
<input name="username" placeholder="昵称"> <label><input type="checkbox" name="anonymous" value="1">匿名</label><br>
<textarea name="content"></textarea><br><button>发表</button></form>
</c:if>
<script>
function up(g,read){fetch('${cms}show!update.gen?id=${content.id}&genre='+g+(read?'&read=true':'')).then(function(r){return r.json()}).then(function(j){if(j.store!=null)document.getElementById(g).innerHTML=j.store})}
up('pv');
</script>
</body></html>
