<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>移动内容</title></head><body><%@ include file="_inc.jsp"%>
<h1>移动内容</h1>
<p><a href="content!index.gen">内容管理</a> | <a href="node!choose.gen" target="_blank">栏目ID</a></p>
<form method="post" action="content!move.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<p>内容ID(逗号分隔) <input name="ids" value="${fn:escapeXml(param.ids)}"/> 移到栏目ID <input name="nodeId"/> <button>移动</button></p></form>
<form method="post" action="content!updateNode.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<p>栏目ID(逗号分隔)下的全部内容 <input name="nodeIds"/> <label><input type="checkbox" name="ischild" value="1"/> 包括子栏目</label>
移到栏目ID <input name="nodeId"/> <button>移动</button></p></form>
</body></html>
