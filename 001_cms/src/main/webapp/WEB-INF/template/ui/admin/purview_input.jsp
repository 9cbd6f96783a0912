<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<c:set var="act" value="purview"/><c:set var="type" value="${empty param.type ? 'admin' : param.type}"/>
<h1>权限管理</h1>
<p><a href="purview!input.gen?type=admin">后台权限</a> | <a href="purview!input.gen?type=user">前台权限</a></p>
<script>var treeUrl='purview!listJSON.gen?type=${fn:escapeXml(type)}';</script>
<%@ include file="/WEB-INF/template/ui/admin/tree.jspf"%>
<form name="edit" method="post" action="purview!updateJSON.gen" target="r" onsubmit="setTimeout(function(){tree('',document.getElementById('c'));},800)"><input type="hidden" name="formHash" value="${formHash}">
<p>ID <input name="id" size="8" readonly> 父ID <input name="parentId" size="8"> 名称 <input name="name"> 类型 <input name="type" value="${fn:escapeXml(type)}" size="6"></p>
<p>地址 <input name="url" size="40"> 应用ID <input name="appId" size="8"> 排序 <input name="sort" size="4"> 隐藏 <select name="isHide"><option value="0">否</option><option value="1">是</option></select></p>
<p><button type="submit">保存</button> <button type="reset">新建</button></p></form>
<form name="exp" method="get" action="purview!exportXML.gen" target="_blank">导出 ID <input name="id" size="8"> <button type="submit">导出XML</button></form>
<form method="post" action="purview!importXML.gen" enctype="multipart/form-data" target="r"><input type="hidden" name="formHash" value="${formHash}">导入到 <input name="treeId" size="8" value="0"> <input type="file" name="file"> <button type="submit">导入XML</button></form>
<script>function importComplete(m){alert(m.message);tree('',document.getElementById('c'));}</script>
</body></html>
