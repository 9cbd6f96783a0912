<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Move contents</title></head><body><%@ include file="_inc.jsp"%>
<h1>Move contents</h1>
<p><a href="content!index.gen">Contents</a> | <a href="node!choose.gen" target="_blank">channel ids</a></p>
<form method="post" action="content!move.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<p>Content ids (comma) <input name="ids" value="${fn:escapeXml(param.ids)}"/> to channel id <input name="nodeId"/> <button>Move</button></p></form>
<form method="post" action="content!updateNode.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<p>All contents of channel ids (comma) <input name="nodeIds"/> <label><input type="checkbox" name="ischild" value="1"/> with sub-channels</label>
to channel id <input name="nodeId"/> <button>Move</button></p></form>
</body></html>
