<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<c:set var="act" value="online"/><c:set var="kick" value="${false}"/>
<%@ include file="/WEB-INF/template/ui/admin/online_list.jspf"%>
</body></html>
