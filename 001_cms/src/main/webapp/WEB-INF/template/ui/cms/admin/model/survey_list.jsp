<%@ include file="../content_list.jsp"%>
