<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>栏目权限</title></head><body><%@ include file="_inc.jsp"%>
<h1>管理员栏目权限</h1>
<p><a href="node_allow!add.gen">添加</a></p>
<form method="post" action="node_allow!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>管理员ID</th><th>名称</th><th>栏目</th><th>审核</th><th>数据范围</th><th>备注</th><th>时间</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td>
<td><a href="node_allow!edit.gen?id=${r.id}">${fn:escapeXml(r.name)}</a></td><td>${fn:escapeXml(r.nodeNames)} (${r.nodeIds})</td>
<td>${r.showReview}</td><td>${r.showData}</td><td>${fn:escapeXml(r.remark)}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td></tr></c:forEach></table>
<p><button>删除</button>
审核 <select name="showReview"><option value="0">否</option><option value="1">是</option></select> <button formaction="node_allow!showReview.gen">设置审核</button>
数据范围 <select name="showData"><option value="0">全部</option><option value="1">本部门</option><option value="2">仅本人</option></select> <button formaction="node_allow!showData.gen">设置数据范围</button></p>
</form>
<%@ include file="_pager.jsp"%>
</body></html>
