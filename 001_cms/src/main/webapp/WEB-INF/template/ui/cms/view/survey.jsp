<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<c:set var="cms" value="${pageContext.request.contextPath}/cms/"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${content.title}</title></head>
<body>
<p><a href="${cms}index.gen">首页</a> &gt; <a href="${node.view}">${node.name}</a></p>
<h1>${content.title}</h1>
<cms:show var="s" table="survey" id="${content.id}"><p>${s.state == -1 ? '未开始' : (s.state == 1 ? '已结束' : '进行中')}，已有 ${s.count} 人参与</p></cms:show>
<div>${show.content}</div>
<form action="${cms}survey!save.gen" method="post"><input type="hidden" name="formHash" value="${formHash}">
<input type="hidden" name="id" value="${content.id}">
<ol><c:forEach var="q" items="${show.questionList}"><li>${q.title} (${q.count})
<c:choose><c:when test="${q.genre == 'radio' or q.genre == 'checkbox'}">
<ul><c:forEach var="o" items="${q.optionList}">
<li><label><input type="${q.genre}" name="q${q.id}" value="${o.id}">${o.name}</label>
<c:if test="${not empty q.other}"><input name="o${o.id}" placeholder="其他"></c:if> ${o.total}<c:if test="${not empty o.percent}"> ${o.percent}%</c:if></li>
</c:forEach></ul>
</c:when><c:otherwise><br><textarea name="q${q.id}"></textarea></c:otherwise></c:choose>
<c:if test="${not empty q.answerList}"><ul><c:forEach var="a" items="${q.answerList}"><li>${fn:escapeXml(a.content)}</li></c:forEach></ul></c:if>
</li></c:forEach></ol>
<p>验证码 <input name="captcha" size="6"> <img src="${pageContext.request.contextPath}/core!captcha.gen" alt="captcha" onclick="this.src=this.src.split('?')[0]+'?'+Math.random()"></p>
<p><button>提交</button></p></form>
</body></html>
