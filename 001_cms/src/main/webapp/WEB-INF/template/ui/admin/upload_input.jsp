<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>上传文件</h1>
<p>大小上限 ${upload.size}，类型 ${fn:escapeXml(upload.pattern)}</p>
<form method="post" action="upload!save.gen" enctype="multipart/form-data" target="r"><input type="hidden" name="formHash" value="${formHash}">
<input type="hidden" name="configName" value="${fn:escapeXml(param.configName)}">
<p>文件 <input type="file" name="file"> 名称 <input name="name"></p>
<p><button type="submit">上传</button> <a href="upload!list.gen">返回列表</a></p>
</form>
<iframe name="r" style="width:100%;height:8em"></iframe>
</body></html>
