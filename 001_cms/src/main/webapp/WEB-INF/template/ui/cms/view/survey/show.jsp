<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<c:set var="cms" value="${pageContext.request.contextPath}/cms/"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${content.title}</title></head>
<body>
<p><a href="${cms}index.gen">首页</a> &gt; <a href="${node.view}">${node.name}</a></p>
<h1>${content.title}</h1>
<p>${content.description} <a href="${cms}show!print.gen?id=${content.id}">打印</a></p>
<cms:survey var="survey" id="${content.id}">
<div>${survey.content}</div>
<ol><c:forEach var="q" items="${survey.questionList}"><li>${q.title}
<c:forEach var="o" items="${q.optionList}"> [${o.name} ${o.total}]</c:forEach></li></c:forEach></ol>
</cms:survey>
<p><a href="${cms}survey.gen?id=${content.id}">参与调查</a></p>
</body></html>
