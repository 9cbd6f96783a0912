<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>统计概览</title></head><body><%@ include file="_inc.jsp"%>
<h1>统计概览</h1>
<p><a href="chart!rank.gen">部门排行</a> | <a href="chart!ranker.gen">编辑人员排行</a> | <a href="html!indexdo.gen?isflag=true">发布首页</a></p>
<table border="1"><tr><th></th><th>今日</th><th>总数</th></tr>
<c:forEach items="${fn:split('article,link,survey,learn,book', ',')}" var="k"><tr><th>${k}</th><td>${stat[k]}</td><td>${stat[k.concat('Count')]}</td></tr></c:forEach></table>
<h2>按月统计 ${fn:escapeXml(param.year)}</h2>
<table border="1"><c:forEach items="${lineData.dictList}" var="d"><tr><th>${fn:escapeXml(d)}</th><c:forEach items="${fn:split(lineData.data[d], ',')}" var="n"><td>${n}</td></c:forEach></tr></c:forEach></table>
<form method="get" action="chart.gen">年份 <input name="year" value="${fn:escapeXml(param.year)}"/> <button>查询</button></form>
<h2>${isnews ? '最新发布' : '待审核'}</h2>
<ul><c:forEach items="${reviewList}" var="r"><li>${r.id} ${fn:escapeXml(r.title)}</li></c:forEach></ul>
<c:forEach items="${fn:split('dayList,yesterdayList,lastWeekList,nowMonthList', ',')}" var="k" varStatus="s"><h2>${fn:split('今日,昨日,上周,本月', ',')[s.index]}</h2>
<table border="1"><c:forEach items="${requestScope[k]}" var="r"><tr><td>${fn:escapeXml(r.name)}</td><td>${r.count}</td></tr></c:forEach></table></c:forEach>
</body></html>
