<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>栏目</title></head><body><%@ include file="_inc.jsp"%>
<h1>栏目 ${fn:escapeXml(node.name)}</h1>
<p><a href="node!list.gen">栏目管理</a><c:if test="${not empty node.id}"> | <a href="${node.view}">前台</a></c:if></p>
<form method="post" action="node!${empty node.id ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${node.id}"/>
<p>父栏目ID <input name="parentId" value="${fn:escapeXml(empty node.id ? param.parentId : node.parentId)}"/> (<a href="node!choose.gen" target="_blank">选择</a>)</p>
<p>名称 <input name="name" value="${fn:escapeXml(node.name)}"/></p>
<p>别名 <input name="alias" value="${fn:escapeXml(node.alias)}"/></p>
<p>缩略图 <input name="thumb" value="${fn:escapeXml(node.thumb)}"/></p>
<p>链接地址 <input name="url" value="${fn:escapeXml(node.url)}"/></p>
<p>标签 <input name="tags" value="${fn:escapeXml(node.tags)}"/></p>
<p>描述 <textarea name="description">${fn:escapeXml(node.description)}</textarea></p>
<p>隐藏 <input type="checkbox" name="isHide" value="1"${node.isHide == 1 ? ' checked' : ''}/></p>
<p>模型及内容页模板:</p>
<c:forEach items="${modelList}" var="m"><p><label><input type="checkbox" name="models" value="${m.id}"${node.modelMap[m.id] != null ? ' checked' : ''}/> ${fn:escapeXml(m.name)}</label>
<input name="${m.id}" value="${fn:escapeXml(empty node.modelMap[m.id] ? m.template : node.modelMap[m.id])}"/></p></c:forEach>
<p>栏目模板 (<a href="template!choose.gen" target="_blank">文件</a>) <input name="template" value="${fn:escapeXml(node.template)}"/></p>
<p>地址规则 <input name="urlRule" value="${fn:escapeXml(node.urlRule)}"/></p>
<p>内容页地址规则 <input name="urlRuleShow" value="${fn:escapeXml(node.urlRuleShow)}"/></p>
<p>排序 <input name="sort" value="${node.sort}"/></p>
<c:if test="${not empty node.id}"><p>应用到子栏目: <label><input type="checkbox" name="inherit" value="rule"/> 地址规则</label>
<label><input type="checkbox" name="inherit" value="ruleshow"/> 内容页地址规则</label> <label><input type="checkbox" name="inherit" value="model"/> 模型</label>
<label><input type="checkbox" name="inherit" value="template"/> 模板</label></p></c:if>
<button>保存</button></form>
</body></html>
