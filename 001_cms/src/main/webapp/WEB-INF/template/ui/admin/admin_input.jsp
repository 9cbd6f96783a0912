<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>添加管理员</h1>
<form method="post" action="admin!save.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="admin!list.gen">
<p>用户名 <input name="username"></p><p>密码 <input type="password" name="password"></p>
<p>邮箱 <input name="email"></p><p>手机 <input name="mobile"></p><p>姓名 <input name="name"></p>
<p>角色 <select name="roleId"><option value=""></option><c:forEach items="${adminRoleList}" var="r"><option value="${r.id}">${fn:escapeXml(r.name)}</option></c:forEach></select></p>
<p>部门ID <input name="departmentId"></p>
<p>禁用 <select name="isDisabled"><option value="0">否</option><option value="1">是</option></select> 允许重复登录 <select name="isRepeated"><option value="0">否</option><option value="1">是</option></select></p>
<p>备注 <input name="remark"></p>
<p><button type="submit">保存</button> <a href="admin!list.gen">返回</a></p>
</form>
</body></html>
