<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>在线详情</h1>
<table border="1"><tr><th>会话</th><td>${map.id}</td></tr><tr><th>用户</th><td>${fn:escapeXml(map.username)}</td></tr><tr><th>位置</th><td>${fn:escapeXml(map.place)}</td></tr>
<tr><th>URL</th><td>${fn:escapeXml(map.url)}</td></tr><tr><th>浏览器</th><td>${fn:escapeXml(map.browser)}</td></tr><tr><th>IP</th><td>${map.ip} ${fn:escapeXml(map.address)}</td></tr>
<tr><th>登录</th><td>${ix:dateTime(map.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td></tr><tr><th>最后活动</th><td>${ix:dateTime(map.lastTime, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td></tr></table>
<form method="post" action="online!kick.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="online!list.gen"><input type="hidden" name="id" value="${map.id}"><button type="submit">踢出</button> <a href="online!list.gen">返回</a></form>
</body></html>
