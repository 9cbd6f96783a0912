<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>管理员登录</h1>
<c:choose><c:when test="${!isAllow}"><p class="close">${fn:escapeXml(close)}</p></c:when><c:otherwise>
<form method="post" action="${ctx}/user!adminSubmit.gen">
<input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="${fn:escapeXml(redirectUrl)}">
<p>账号 <input name="account"> (用户名/邮箱/手机)</p>
<p>密码 <input type="password" name="password"></p>
<c:if test="${isCaptcha}"><p>验证码 <input name="captcha"> <img src="${ctx}/core!captcha.gen" alt="captcha"></p></c:if>
<p><label><input type="checkbox" name="iskeepalive" value="1"> 记住登录</label></p>
<p><button type="submit">登录</button></p>
</form>
<p><a href="${ctx}/user!register.gen">注册</a> | <a href="${ctx}/user!passwordRecover.gen">找回密码</a></p>
</c:otherwise></c:choose>
</body></html>
