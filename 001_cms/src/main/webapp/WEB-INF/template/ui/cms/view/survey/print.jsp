<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%>
<%@ taglib prefix="cms" uri="/WEB-INF/cms.tld"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${content.title}</title></head>
<body onload="window.print()">
<h1>${content.title}</h1>
<cms:survey var="survey" id="${content.id}"><div>${survey.content}</div>
<ol><c:forEach var="q" items="${survey.questionList}"><li>${q.title}</li></c:forEach></ol></cms:survey>
</body></html>
