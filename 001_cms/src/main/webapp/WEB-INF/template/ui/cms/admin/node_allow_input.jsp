<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>栏目权限</title></head><body><%@ include file="_inc.jsp"%>
<h1>栏目权限</h1>
<p><a href="node_allow!list.gen">权限列表</a> | <a href="node!choose.gen" target="_blank">栏目ID</a></p>
<form method="post" action="node_allow!${empty nodeAllow ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<p>管理员用户ID <input name="id" value="${nodeAllow.id}"${empty nodeAllow ? '' : ' readonly'}/></p>
<p>名称 <input name="name" value="${fn:escapeXml(nodeAllow.name)}"/></p>
<p>栏目ID(逗号分隔) <input name="nodeIds" value="${fn:escapeXml(nodeAllow.nodeIds)}"/></p>
<p>栏目名称 <input name="nodeNames" value="${fn:escapeXml(nodeAllow.nodeNames)}"/></p>
<p>允许审核 <select name="showReview"><option value="0">否</option><option value="1"${nodeAllow.showReview == 1 ? ' selected' : ''}>是</option></select></p>
<p>数据范围 <select name="showData"><option value="0">全部</option><option value="1"${nodeAllow.showData == 1 ? ' selected' : ''}>本部门</option><option value="2"${nodeAllow.showData == 2 ? ' selected' : ''}>仅本人</option></select></p>
<p>备注 <input name="remark" value="${fn:escapeXml(nodeAllow.remark)}"/></p>
<button>保存</button></form>
</body></html>
