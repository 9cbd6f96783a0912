<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>验证邮箱</h1>
<p>邮箱 ${fn:escapeXml(loginUser.email)} ${loginUser.emailVerify == 1 ? '(已验证)' : ''} <a href="#" onclick="document.getElementById('r').src='${ctx}/user!postMailJSON.gen?key='+encodeURIComponent('${loginUser.email}');return false;">发送验证码</a></p>
<form method="post" action="user!emailVerifyUpdateJSON.gen" target="r"><input type="hidden" name="formHash" value="${formHash}">
<p>验证码 <input name="emailVerify"> <button type="submit">验证</button></p>
</form>
<iframe name="r" id="r" style="width:100%;height:3em;border:0"></iframe>
</body></html>
