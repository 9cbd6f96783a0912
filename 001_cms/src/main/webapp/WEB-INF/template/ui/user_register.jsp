<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>用户注册</h1>
<c:choose><c:when test="${!isAllow}"><p class="close">${fn:escapeXml(close)}</p></c:when><c:otherwise>
<form method="post" action="${ctx}/user!registerSubmit.gen">
<input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="${ctx}/user!login.gen">
<p>注册方式 <select name="mode"><option value="username">用户名</option><option value="email">邮箱</option><option value="mobile">手机</option></select></p>
<p>用户名 <input name="username"> <a href="#" onclick="return check(this.form,'username')">检查</a></p>
<p>邮箱 <input name="email"> <a href="#" onclick="return check(this.form,'email')">检查</a> <a href="#" onclick="return send(this.form,'postMailJSON','email')">发送验证码</a>
 验证码 <input name="emailVerify"> <a href="#" onclick="return cross(this.form,'email')">核对</a></p>
<p>手机 <input name="mobile"> <a href="#" onclick="return check(this.form,'mobile')">检查</a> <a href="#" onclick="return send(this.form,'postSMSJSON','mobile')">发送验证码</a>
 验证码 <input name="mobileVerify"> <a href="#" onclick="return cross(this.form,'mobile')">核对</a></p>
<p>昵称 <input name="nickname"></p>
<p>密码 <input type="password" name="password"></p>
<p>邀请人 <input name="invite"></p>
<p>验证码 <input name="captcha"> <img src="${ctx}/core!captcha.gen" alt="captcha"> (按设置需要时填写)</p>
<p><label><input type="checkbox" name="isAgree" value="true"> 同意<a href="${ctx}/user!protocol.gen" target="_blank">注册协议</a></label></p>
<p><button type="submit">注册</button></p>
</form>
<iframe name="r" id="r" style="width:100%;height:3em;border:0"></iframe>
<script>
function go(u){document.getElementById('r').src='${ctx}/'+u;return false;}
function v(f,n){return encodeURIComponent(f.elements[n].value);}
function check(f,k){return go('user!isRegexVerifyJSON.gen?key='+k+'&value='+v(f,k));}
function send(f,m,k){return go('user!'+m+'.gen?key='+v(f,k));}
function cross(f,k){return go('user!isCrossVerifyJSON.gen?key='+v(f,k)+'&value='+v(f,k+'Verify'));}
</script>
<div class="protocol"><pre>${fn:escapeXml(protocol)}</pre></div>
<p><a href="${ctx}/user!login.gen">登录</a></p>
</c:otherwise></c:choose>
</body></html>
