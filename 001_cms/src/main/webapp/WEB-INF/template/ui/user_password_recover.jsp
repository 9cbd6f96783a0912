<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>找回密码</h1>
<c:choose><c:when test="${step == 2}">
<p><c:choose><c:when test="${isVerify}">验证码已发送到 ${fn:escapeXml(key)}</c:when><c:otherwise>验证码发送失败</c:otherwise></c:choose></p>
<form method="post" action="${ctx}/user!passwordRecoverModify.gen">
<input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="${ctx}/user!login.gen">
<p>账号 <input name="account" value="${fn:escapeXml(param.account)}"></p>
<p>找回方式 <select name="mode"><option value="email"${param.mode == 'email' ? ' selected' : ''}>邮箱</option><option value="mobile"${param.mode == 'mobile' ? ' selected' : ''}>手机</option></select></p>
<p>验证码 <input name="verify"></p>
<p>新密码 <input type="password" name="password"></p>
<p><button type="submit">修改密码</button></p>
</form>
</c:when><c:otherwise>
<form method="post" action="${ctx}/user!passwordRecoverVerify.gen">
<input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="${ctx}/user!passwordRecover.gen">
<p>账号 <input name="account"> (用户名/邮箱/手机)</p>
<p>找回方式 <select name="mode"><option value="email">邮箱</option><option value="mobile">手机</option></select></p>
<p>验证码 <input name="captcha"> <img src="${ctx}/core!captcha.gen" alt="captcha"></p>
<p><button type="submit">下一步</button></p>
</form>
</c:otherwise></c:choose>
</body></html>
