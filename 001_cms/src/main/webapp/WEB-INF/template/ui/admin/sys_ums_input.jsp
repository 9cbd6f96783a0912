<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>发布系统短消息</h1>
<form method="post" action="sys_ums!save.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="sys_ums!list.gen">
<p>用户群组 <select name="groupId" onchange="this.form.groupName.value=this.value?this.options[this.selectedIndex].text:''"><option value="">全部</option><c:forEach items="${userGroupList}" var="g"><option value="${g.id}">${fn:escapeXml(g.name)}</option></c:forEach></select><input type="hidden" name="groupName"></p>
<p>管理角色 <select name="roleId" onchange="this.form.roleName.value=this.value?this.options[this.selectedIndex].text:''"><option value="">全部</option><c:forEach items="${adminRoleList}" var="r"><option value="${r.id}">${fn:escapeXml(r.name)}</option></c:forEach></select><input type="hidden" name="roleName"> (群组为管理员时有效)</p>
<p>主题 <input name="subject" size="60"></p>
<p>内容<br><textarea name="content" rows="6" cols="60"></textarea></p>
<p>链接 <input name="url" size="60"></p>
<p><button type="submit">发布</button></p>
</form>
</body></html>
