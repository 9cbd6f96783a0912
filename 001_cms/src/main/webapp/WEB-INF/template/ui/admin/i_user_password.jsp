<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>修改密码</h1>
<form method="post" action="i_user!passwordUpdate.gen" target="r"><input type="hidden" name="formHash" value="${formHash}">
<p>原密码 <input type="password" name="oldPassword"></p>
<p>新密码 <input type="password" name="password"></p>
<p><button type="submit">保存</button></p>
</form>
<iframe name="r" style="width:100%;height:4em;border:0"></iframe>
</body></html>
