<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Channel</title></head><body><%@ include file="_inc.jsp"%>
<h1>Channel ${fn:escapeXml(node.name)}</h1>
<p><a href="node!list.gen">Channels</a><c:if test="${not empty node.id}"> | <a href="${node.view}">front</a></c:if></p>
<form method="post" action="node!${empty node.id ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${node.id}"/>
<p>Parent id <input name="parentId" value="${fn:escapeXml(empty node.id ? param.parentId : node.parentId)}"/> (<a href="node!choose.gen" target="_blank">choose</a>)</p>
<p>Name <input name="name" value="${fn:escapeXml(node.name)}"/></p>
<p>Alias <input name="alias" value="${fn:escapeXml(node.alias)}"/></p>
<p>Thumb <input name="thumb" value="${fn:escapeXml(node.thumb)}"/></p>
<p>Link URL <input name="url" value="${fn:escapeXml(node.url)}"/></p>
<p>Tags <input name="tags" value="${fn:escapeXml(node.tags)}"/></p>
<p>Description <textarea name="description">${fn:escapeXml(node.description)}</textarea></p>
<p>Hidden <input type="checkbox" name="isHide" value="1"${node.isHide == 1 ? ' checked' : ''}/></p>
<p>Models and detail templates:</p>
<c:forEach items="${modelList}" var="m"><p><label><input type="checkbox" name="models" value="${m.id}"${node.modelMap[m.id] != null ? ' checked' : ''}/> ${fn:escapeXml(m.name)}</label>
<input name="${m.id}" value="${fn:escapeXml(empty node.modelMap[m.id] ? m.template : node.modelMap[m.id])}"/></p></c:forEach>
<p>Channel template (<a href="template!choose.gen" target="_blank">files</a>) <input name="template" value="${fn:escapeXml(node.template)}"/></p>
<p>URL rule <input name="urlRule" value="${fn:escapeXml(node.urlRule)}"/></p>
<p>Detail URL rule <input name="urlRuleShow" value="${fn:escapeXml(node.urlRuleShow)}"/></p>
<p>Sort <input name="sort" value="${node.sort}"/></p>
<c:if test="${not empty node.id}"><p>Copy to children: <label><input type="checkbox" name="inherit" value="rule"/> URL rule</label>
<label><input type="checkbox" name="inherit" value="ruleshow"/> detail URL rule</label> <label><input type="checkbox" name="inherit" value="model"/> models</label>
<label><input type="checkbox" name="inherit" value="template"/> template</label></p></c:if>
<button>Save</button></form>
</body></html>
