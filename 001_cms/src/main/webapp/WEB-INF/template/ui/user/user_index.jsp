<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>用户中心</h1>
<p><c:if test="${not empty loginUser.avatar}"><img src="${loginUser.smallAvatarUrl}" alt="avatar"> </c:if>${fn:escapeXml(loginUser.username)} ${fn:escapeXml(loginUserDetail.nickname)}</p>
<table border="1"><tr><th>邮箱</th><td>${fn:escapeXml(loginUser.email)} ${loginUser.emailVerify == 1 ? '(已验证)' : ''}</td></tr><tr><th>手机</th><td>${fn:escapeXml(loginUser.mobile)} ${loginUser.mobileVerify == 1 ? '(已验证)' : ''}</td></tr>
<tr><th>签名</th><td>${fn:escapeXml(loginUserDetail.sign)}</td></tr><tr><th>余额/积分/金币</th><td>${loginUserDetail.credit} / ${loginUserDetail.score} / ${loginUserDetail.gold}</td></tr>
<tr><th>登录次数</th><td>${loginUser.count}</td></tr></table>
<p>未读短消息 <span id="unread">-</span></p>
<script>fetch('${ctx}/user!umsJSON.gen',{credentials:'same-origin'}).then(function(r){return r.json();}).then(function(j){document.getElementById('unread').textContent=j.unread;});</script>
<h2>最近登录</h2>
<table border="1"><tr><th>时间</th><th>IP</th><th>地址</th><th>状态</th></tr>
<c:forEach items="${loginLogList}" var="l"><tr><td>${ix:dateTime(l.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td><td>${l.ip}</td><td>${fn:escapeXml(l.address)}</td><td>${l.status == 1 ? '成功' : '失败'}</td></tr></c:forEach></table>
</body></html>
