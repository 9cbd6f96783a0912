<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Ranking</title></head><body><%@ include file="_inc.jsp"%>
<h1>Ranking</h1>
<p><a href="chart.gen">Dashboard</a></p>
<form method="get">From <input name="startDate" value="${startDate}"/> to <input name="endDate" value="${endDate}"/>
Order <select name="order"><option value="count desc">count</option><option value="status6 desc">published</option><option value="status3 desc">review</option><option value="name asc">name</option></select> <button>Show</button></form>
<table border="1"><tr><th>Id</th><th>Name</th><th>Total</th><th>Review</th><th>Published</th></tr>
<c:forEach items="${listMap}" var="r"><tr><td>${r.id}</td><td>${fn:escapeXml(r.name)} ${fn:escapeXml(r.fullname)}</td><td>${r.count}</td><td>${r.status3}</td><td>${r.status6}</td></tr></c:forEach></table>
</body></html>
