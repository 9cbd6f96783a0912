<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Channel rights</title></head><body><%@ include file="_inc.jsp"%>
<h1>Channel rights per admin</h1>
<p><a href="node_allow!add.gen">Add</a></p>
<form method="post" action="node_allow!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Admin id</th><th>Name</th><th>Channels</th><th>Review</th><th>Data</th><th>Remark</th><th>Time</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td>
<td><a href="node_allow!edit.gen?id=${r.id}">${fn:escapeXml(r.name)}</a></td><td>${fn:escapeXml(r.nodeNames)} (${r.nodeIds})</td>
<td>${r.showReview}</td><td>${r.showData}</td><td>${fn:escapeXml(r.remark)}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td></tr></c:forEach></table>
<p><button>Delete</button>
Review <select name="showReview"><option value="0">no</option><option value="1">yes</option></select> <button formaction="node_allow!showReview.gen">Set review</button>
Data <select name="showData"><option value="0">all</option><option value="1">department</option><option value="2">own</option></select> <button formaction="node_allow!showData.gen">Set data</button></p>
</form>
<%@ include file="_pager.jsp"%>
</body></html>
