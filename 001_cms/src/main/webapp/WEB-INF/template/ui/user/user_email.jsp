<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>更换邮箱</h1>
<p>当前邮箱 ${fn:escapeXml(loginUser.email)}</p>
<form method="post" action="user!emailUpdateJSON.gen" target="r"><input type="hidden" name="formHash" value="${formHash}">
<p>新邮箱 <input name="email" id="key"> <a href="#" onclick="document.getElementById('r').src='${ctx}/user!postMailJSON.gen?key='+encodeURIComponent(document.getElementById('key').value);return false;">发送验证码</a></p>
<p>验证码 <input name="emailVerify"></p>
<p><button type="submit">保存</button></p>
</form>
<iframe name="r" id="r" style="width:100%;height:3em;border:0"></iframe>
</body></html>
