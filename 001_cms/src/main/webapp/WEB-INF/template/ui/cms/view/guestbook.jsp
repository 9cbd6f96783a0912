<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<c:set var="cms" value="${pageContext.request.contextPath}/cms/"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>留言板</title></head>
<body>
<p><a href="${cms}index.gen">首页</a> <a href="${cms}guestbook!find.gen">查询留言</a></p>
<h1>留言板</h1>
<form action="${cms}guestbook!result.gen" method="post"><input type="hidden" name="formHash" value="${formHash}">
<p>分类 <select name="category"><c:forEach var="c" items="${categoryList}"><option value="${c.name}">${c.name}</option></c:forEach></select></p>
<p>姓名 <input name="name"> 电话 <input name="phone"> 邮箱 <input name="email"></p>
<p>主题 <input name="subject" size="60"></p>
<p><textarea name="content" cols="60" rows="6"></textarea></p>
<p><label><input type="checkbox" name="isPublic" value="1" checked>公开</label>
验证码 <input name="captcha" size="6"> <img src="${pageContext.request.contextPath}/core!captcha.gen" alt="captcha" onclick="this.src=this.src.split('?')[0]+'?'+Math.random()"></p>
<p><button>提交</button></p></form>
<h2>公开留言</h2>
<ul><cms:guestbook var="g" isPublic="1" varPager="pager" size="10" pattern="yyyy-MM-dd" prompt="暂无留言">
<li>${fn:escapeXml(g.subject)} ${fn:escapeXml(g.name)} ${g.dateTime}</li>
</cms:guestbook></ul>
<c:if test="${pager.pageNumber > 1}"><a href="?page=${pager.prevID}">上一页</a></c:if>
<c:if test="${pager.pageNumber < pager.pageCount}"><a href="?page=${pager.nextID}">下一页</a></c:if>
</body></html>
