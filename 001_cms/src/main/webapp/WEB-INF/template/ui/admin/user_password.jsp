<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>修改密码 ${fn:escapeXml(user.username)}</h1>
<form method="post" action="user!passwordUpdate.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="user!list.gen">
<input type="hidden" name="id" value="${user.id}">
<p>新密码 <input type="password" name="password"></p>
<p><button type="submit">保存</button></p>
</form>
</body></html>
