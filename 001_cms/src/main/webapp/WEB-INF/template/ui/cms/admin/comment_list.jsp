<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>评论列表</title></head><body><%@ include file="_inc.jsp"%>
<h1>评论列表<c:if test="${not empty content}"> - ${fn:escapeXml(content.title)}</c:if></h1>
<form method="get" action="comment!list.gen">内容ID <input name="contentId" value="${fn:escapeXml(param.contentId)}"/> 部门ID <input name="departmentId" value="${fn:escapeXml(param.departmentId)}"/>
状态 <select name="status"><option value="">全部</option><option value="0"${param.status == '0' ? ' selected' : ''}>未发布</option><option value="1"${param.status == '1' ? ' selected' : ''}>已发布</option></select>
日期 <input name="startDate" value="${fn:escapeXml(param.startDate)}"/> - <input name="endDate" value="${fn:escapeXml(param.endDate)}"/> <button>筛选</button></form>
<form method="post" action="comment!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>ID</th><th>内容</th><th>评论</th><th>用户</th><th>IP</th><th>状态</th><th>投票</th><th>时间</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td><td>${r.contentId}</td>
<td>${fn:escapeXml(r.content)}<c:if test="${not empty r.quote}"><br/>引用: ${fn:escapeXml(r.quote)}</c:if></td><td>${fn:escapeXml(r.username)}</td><td>${r.ip} ${fn:escapeXml(r.region)}</td>
<td>${r.status == 1 ? '已发布' : '未发布'}</td><td>+${r.agree} -${r.disagree}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td></tr></c:forEach></table>
<p><button>删除</button> 状态 <select name="status"><option value="1">已发布</option><option value="0">未发布</option></select> <button formaction="comment!status.gen">设置状态</button></p></form>
<%@ include file="_pager.jsp"%>
</body></html>
