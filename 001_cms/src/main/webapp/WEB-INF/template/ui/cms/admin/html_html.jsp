<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>发布首页</title></head><body><%@ include file="_inc.jsp"%>
<h1>发布首页</h1>
<p id="msg"></p><p id="loading"></p>
<script>
function say(id, t) { document.getElementById(id).textContent = t; }
function htmlCreate(o) { say('msg', o.message); }
function htmlMessage(o) { document.getElementById('msg').innerHTML = o.message; }
function htmlLoading(o) { say('loading', o.loading + '% ' + o.usedTime + (o.completed ? ' ' + o.completed : '')); }
${ixnolia_html_create}${ixnolia_html_message}
</script>
<iframe src="${fn:escapeXml(hc.buildUrl)}" width="600" height="80"></iframe>
<p><a href="${config.publish}" target="_blank">发布目录</a></p>
</body></html>
