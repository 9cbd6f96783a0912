<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Dashboard</title></head><body><%@ include file="_inc.jsp"%>
<h1>Dashboard</h1>
<p><a href="chart!rank.gen">Department ranking</a> | <a href="chart!ranker.gen">Editor ranking</a> | <a href="html!indexdo.gen?isflag=true">Publish home page</a></p>
<table border="1"><tr><th></th><th>Today</th><th>Total</th></tr>
<c:forEach items="${fn:split('article,link,survey,learn,book', ',')}" var="k"><tr><th>${k}</th><td>${stat[k]}</td><td>${stat[k.concat('Count')]}</td></tr></c:forEach></table>
<h2>Per month ${fn:escapeXml(param.year)}</h2>
<table border="1"><c:forEach items="${lineData.dictList}" var="d"><tr><th>${fn:escapeXml(d)}</th><c:forEach items="${fn:split(lineData.data[d], ',')}" var="n"><td>${n}</td></c:forEach></tr></c:forEach></table>
<form method="get" action="chart.gen">Year <input name="year" value="${fn:escapeXml(param.year)}"/> <button>Show</button></form>
<h2>${isnews ? 'Latest published' : 'Waiting for review'}</h2>
<ul><c:forEach items="${reviewList}" var="r"><li>${r.id} ${fn:escapeXml(r.title)}</li></c:forEach></ul>
<c:forEach items="${fn:split('dayList,yesterdayList,lastWeekList,nowMonthList', ',')}" var="k"><h2>${k}</h2>
<table border="1"><c:forEach items="${requestScope[k]}" var="r"><tr><td>${fn:escapeXml(r.name)}</td><td>${r.count}</td></tr></c:forEach></table></c:forEach>
</body></html>
