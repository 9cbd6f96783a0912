<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Channel rights</title></head><body><%@ include file="_inc.jsp"%>
<h1>Channel rights</h1>
<p><a href="node_allow!list.gen">List</a> | <a href="node!choose.gen" target="_blank">channel ids</a></p>
<form method="post" action="node_allow!${empty nodeAllow ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<p>Admin user id <input name="id" value="${nodeAllow.id}"${empty nodeAllow ? '' : ' readonly'}/></p>
<p>Name <input name="name" value="${fn:escapeXml(nodeAllow.name)}"/></p>
<p>Channel ids (comma) <input name="nodeIds" value="${fn:escapeXml(nodeAllow.nodeIds)}"/></p>
<p>Channel names <input name="nodeNames" value="${fn:escapeXml(nodeAllow.nodeNames)}"/></p>
<p>May review <select name="showReview"><option value="0">no</option><option value="1"${nodeAllow.showReview == 1 ? ' selected' : ''}>yes</option></select></p>
<p>Data scope <select name="showData"><option value="0">all</option><option value="1"${nodeAllow.showData == 1 ? ' selected' : ''}>department</option><option value="2"${nodeAllow.showData == 2 ? ' selected' : ''}>own</option></select></p>
<p>Remark <input name="remark" value="${fn:escapeXml(nodeAllow.remark)}"/></p>
<button>Save</button></form>
</body></html>
