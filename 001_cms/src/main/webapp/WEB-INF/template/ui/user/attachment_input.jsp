<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<c:choose><c:when test="${not empty attachment || not empty attachmentList}">
<h1>编辑附件</h1>
<form method="post" action="attachment!update.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="attachment!list.gen">
<c:if test="${not empty attachment}"><c:set var="a" value="${attachment}"/><fieldset><input type="hidden" name="id" value="${a.id}">
<p>${fn:escapeXml(a.fileName)} 名称 <input name="name" value="${fn:escapeXml(a.name)}"></p>
<p>关键词 <input name="keywords" size="60" value="${fn:escapeXml(a.keywords)}"></p>
<p>描述 <input name="description" size="60" value="${fn:escapeXml(a.description)}"></p></fieldset></c:if>
<c:forEach items="${attachmentList}" var="a"><fieldset><input type="hidden" name="id" value="${a.id}">
<p>${fn:escapeXml(a.fileName)} 名称 <input name="name" value="${fn:escapeXml(a.name)}"></p>
<p>关键词 <input name="keywords" size="60" value="${fn:escapeXml(a.keywords)}"></p>
<p>描述 <input name="description" size="60" value="${fn:escapeXml(a.description)}"></p></fieldset></c:forEach>
<p><button type="submit">保存</button> <a href="attachment!list.gen">返回列表</a></p>
</form>
</c:when><c:otherwise>
<h1>上传附件</h1>
<form method="post" action="attachment!upload.gen" enctype="multipart/form-data"><input type="hidden" name="formHash" value="${formHash}">
<p>目录 <select name="folderId"><option value=""></option><c:forEach items="${attachmentFolderList}" var="f"><option value="${f.id}">${f.id}</option></c:forEach></select></p>
<p><input type="file" name="file1"> <input type="file" name="file2"> <input type="file" name="file3"></p>
<p><button type="submit">上传</button></p>
</form>
</c:otherwise></c:choose>
</body></html>
