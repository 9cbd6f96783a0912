<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>编辑用户 ${fn:escapeXml(user.username)}</h1>
<form method="post" action="user!update.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="user!list.gen">
<input type="hidden" name="id" value="${user.id}">
<p>群组 <select name="groupId"><c:forEach items="${userGroupList}" var="g"><option value="${g.id}"${user.groupId == g.id ? ' selected' : ''}>${fn:escapeXml(g.name)}</option></c:forEach></select></p>
<p>锁定 <select name="isLock"><option value="0">否</option><option value="1"${user.isLock == 1 ? ' selected' : ''}>是</option></select> 锁定时长(分钟,0为永久) <input name="lockExpiry" value="${user.lockExpiry}"></p>
<p>允许重复登录 <select name="isRepeated"><option value="0">否</option><option value="1"${user.isRepeated == 1 ? ' selected' : ''}>是</option></select></p>
<p><button type="submit">保存</button> <a href="user!list.gen">返回</a></p>
</form>
</body></html>
