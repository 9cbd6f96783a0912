<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<c:set var="p" value="${fn:escapeXml(parent)}"/>
<h1>上传模板文件到 /${p}</h1>
<form method="post" action="temp!uploadSave.gen" enctype="multipart/form-data" target="r"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="parent" value="${p}">
<p><input type="file" name="file1"> <input type="file" name="file2"> <input type="file" name="file3"> <button type="submit">上传</button> <a href="temp!list.gen?parent=${p}">返回列表</a></p>
</form>
<iframe name="r" style="width:100%;height:4em;border:0"></iframe>
</body></html>
