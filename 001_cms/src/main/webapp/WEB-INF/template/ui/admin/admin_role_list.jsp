<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<c:set var="act" value="admin_role"/>
<h1>管理角色</h1>
<%@ include file="/WEB-INF/template/ui/admin/role_list.jspf"%>
</body></html>
