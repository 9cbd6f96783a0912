<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>编辑管理员 ${fn:escapeXml(user.username)}</h1>
<form method="post" action="admin!update.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="admin!list.gen">
<input type="hidden" name="id" value="${user.id}">
<p>邮箱 <input name="email" value="${fn:escapeXml(user.email)}"></p><p>手机 <input name="mobile" value="${fn:escapeXml(user.mobile)}"></p>
<p>姓名 <input name="name" value="${fn:escapeXml(admin.name)}"></p>
<p>角色 <select name="roleId"><option value=""></option><c:forEach items="${adminRoleList}" var="r"><option value="${r.id}"${admin.roleId == r.id ? ' selected' : ''}>${fn:escapeXml(r.name)}</option></c:forEach></select></p>
<p>部门ID <input name="departmentId" value="${admin.departmentId}"> ${fn:escapeXml(admin.department.name)}</p>
<p>禁用 <select name="isDisabled"><option value="0">否</option><option value="1"${admin.isDisabled == 1 ? ' selected' : ''}>是</option></select>
 允许重复登录 <select name="isRepeated"><option value="0">否</option><option value="1"${user.isRepeated == 1 ? ' selected' : ''}>是</option></select></p>
<p>备注 <input name="remark" value="${fn:escapeXml(admin.remark)}"></p>
<p><button type="submit">保存</button> <a href="admin!list.gen">返回</a></p>
</form>
</body></html>
