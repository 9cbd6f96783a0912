<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="ix" uri="http://ixnolia/tags"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<c:set var="cms" value="${pageContext.request.contextPath}/cms/"/>
<c:set var="cid" value="${fn:escapeXml(param.contentId)}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>评论</title></head>
<body>
<cms:show var="c" table="content" id="${param.contentId}"><h1>评论: <a href="${c.url}">${c.title}</a></h1></cms:show>
<ul><c:forEach var="item" items="${pager.results}">
<li><b>${fn:escapeXml(item.username)}</b> ${item.region} ${item.ip} ${ix:dateTime(item.time, 'yyyy-MM-dd HH:mm', '')}
<c:if test="${not empty item.quote}"><blockquote>${fn:escapeXml(item.quote)}</blockquote></c:if>
<p>${fn:escapeXml(item.content)}</p>
<button onclick="vote('${item.id}','agree')">支持 <span id="agree${item.id}">${item.agree}</span></button>
<button onclick="vote('${item.id}','disagree')">反对 <span id="disagree${item.id}">${item.disagree}</span></button></li>
</c:forEach></ul>
<c:if test="${pager.pageNumber > 1}"><a href="?contentId=${cid}&amp;page=${pager.prevID}">上一页</a></c:if>
<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?contentId=${cid}&amp;page=${pager.nextID}">下一页</a></c:if>
<form action="${cms}comment!post.gen" method="post"><input type="hidden" name="formHash" value="${formHash}">
<input type="hidden" name="contentId" value="${cid}">
<input name="username" placeholder="昵称"> <label><input type="checkbox" name="anonymous" value="1">匿名</label><br>
<textarea name="content"></textarea><br><button>发表</button></form>
<script>
function vote(id,g){fetch('${cms}comment!update.gen?id='+id+'&genre='+g).then(function(r){return r.json()}).then(function(j){if(j.store!=null)document.getElementById(g+id).innerHTML=j.store})}
</script>
</body></html>
