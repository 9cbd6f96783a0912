<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<c:set var="p" value="${fn:escapeXml(parent)}"/>
<h1>${empty temp ? '新建' : '编辑'}模板 /${p}${fn:escapeXml(temp.name)}</h1>
<c:if test="${not empty temp.comment}"><p>${fn:escapeXml(temp.comment)}</p></c:if>
<form method="post" action="temp!save.gen" target="r"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="parent" value="${p}">
<p>文件名 <input name="filename" value="${fn:escapeXml(temp.name)}"${empty temp ? '' : ' readonly'}> <c:if test="${not empty temp}"><label><input type="checkbox" name="isbak" value="true"> 备份原文件</label></c:if></p>
<p><textarea name="content" rows="24" cols="100">${temp.content}</textarea></p>
<p><button type="submit">保存</button> <a href="temp!list.gen?parent=${p}">返回列表</a></p>
</form>
<iframe name="r" style="width:100%;height:4em;border:0"></iframe>
</body></html>
