<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<c:set var="act" value="area"/>
<h1>地区管理</h1>
<script>var treeUrl='area!listJSON.gen?t=1';</script>
<%@ include file="/WEB-INF/template/ui/admin/tree.jspf"%>
<form name="edit" method="post" action="area!updateJSON.gen" target="r" onsubmit="setTimeout(function(){tree('',document.getElementById('c'));},800)"><input type="hidden" name="formHash" value="${formHash}">
<p>ID <input name="id" size="8" readonly> 父ID <input name="parentId" size="8"> 名称 <input name="name"> 显示名 <input name="display"></p>
<p>邮编 <input name="zipcode" size="8"> 区号 <input name="telcode" size="8"> 排序 <input name="sort" size="4"> 隐藏 <select name="isHide"><option value="0">否</option><option value="1">是</option></select></p>
<p><button type="submit">保存</button> <button type="reset">新建</button></p></form>
</body></html>
