<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>排行</title></head><body><%@ include file="_inc.jsp"%>
<h1>排行</h1>
<p><a href="chart.gen">统计概览</a></p>
<form method="get">起止日期 <input name="startDate" value="${startDate}"/> 至 <input name="endDate" value="${endDate}"/>
排序 <select name="order"><option value="count desc">总数</option><option value="status6 desc">已发布</option><option value="status3 desc">待审核</option><option value="name asc">名称</option></select> <button>查询</button></form>
<table border="1"><tr><th>ID</th><th>名称</th><th>总数</th><th>待审核</th><th>已发布</th></tr>
<c:forEach items="${listMap}" var="r"><tr><td>${r.id}</td><td>${fn:escapeXml(r.name)} ${fn:escapeXml(r.fullname)}</td><td>${r.count}</td><td>${r.status3}</td><td>${r.status6}</td></tr></c:forEach></table>
</body></html>
