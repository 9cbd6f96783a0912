<%@ include file="chart_rank.jsp"%>
