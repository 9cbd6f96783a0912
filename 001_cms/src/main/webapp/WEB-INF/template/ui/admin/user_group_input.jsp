<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<c:set var="e" value="${userGroup}"/><c:set var="act" value="user_group"/>
<h1>${empty e ? '添加' : '编辑'}用户群组</h1>
<%@ include file="/WEB-INF/template/ui/admin/role_form.jspf"%>
</body></html>
