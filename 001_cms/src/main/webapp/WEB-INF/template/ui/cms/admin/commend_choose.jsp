<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>选择推荐位</title></head><body><%@ include file="_inc.jsp"%>
<h1>推荐位列表</h1>
<ul><c:forEach items="${list}" var="r"><li>${r.id} ${fn:escapeXml(r.name)}</li></c:forEach></ul>
</body></html>
