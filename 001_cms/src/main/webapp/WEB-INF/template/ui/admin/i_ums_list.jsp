<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<c:set var="act" value="i_ums"/>
<%@ include file="/WEB-INF/template/ui/admin/ums_list.jspf"%>
</body></html>
