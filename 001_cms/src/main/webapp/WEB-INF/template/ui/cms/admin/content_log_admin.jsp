<%@ include file="content_log_list.jsp"%>
