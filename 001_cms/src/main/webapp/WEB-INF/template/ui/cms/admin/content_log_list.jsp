<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>内容日志</title></head><body><%@ include file="_inc.jsp"%>
<h1>内容日志</h1>
<p><a href="content_log!list.gen">列表</a> | <a href="content_log!admin.gen">管理视图</a></p>
<form method="get">用户ID <input name="userId" value="${fn:escapeXml(param.userId)}"/> 内容ID <input name="contentId" value="${fn:escapeXml(param.contentId)}"/>
操作 <input name="action" value="${fn:escapeXml(param.action)}"/> 日期 <input name="startDate" value="${fn:escapeXml(param.startDate)}"/> - <input name="endDate" value="${fn:escapeXml(param.endDate)}"/> <button>筛选</button></form>
<form method="post" action="content_log!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>时间</th><th>操作</th><th>内容</th><th>信息</th><th>用户</th><th>IP</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm:ss', '')}</td>
<td><span style="color:${r.color}">${r.action}</span></td><td>${r.contentId} ${fn:escapeXml(r.content.title)}</td><td>${fn:escapeXml(r.info)}</td>
<td>${fn:escapeXml(r.user.username)}</td><td>${r.ip}</td></tr></c:forEach></table>
<p><button>删除</button> <button formaction="content_log!clear.gen" onclick="return confirm('全部清空?')">全部清空</button></p></form>
<%@ include file="_pager.jsp"%>
</body></html>
