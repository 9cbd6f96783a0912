<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>修改密码</h1>
<form method="post" action="user!passwordUpdateJSON.gen" target="r"><input type="hidden" name="formHash" value="${formHash}">
<p>原密码 <input type="password" name="oldPassword"> <a href="#" onclick="document.getElementById('r').src='${ctx}/user!isPasswordJSON.gen?value='+encodeURIComponent(this.parentNode.firstElementChild.value);return false;">检查</a></p>
<p>新密码 <input type="password" name="password"></p>
<p><button type="submit">保存</button></p>
</form>
<iframe name="r" id="r" style="width:100%;height:3em;border:0"></iframe>
</body></html>
