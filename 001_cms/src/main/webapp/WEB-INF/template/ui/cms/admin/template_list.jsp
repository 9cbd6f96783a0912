<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Front templates</title></head><body><%@ include file="_inc.jsp"%>
<c:set var="mq" value="${empty param.mobile ? '' : '&mobile=1'}"/>
<h1>Front templates /${fn:escapeXml(parent)}</h1>
<p><a href="template!list.gen">Root</a> | <a href="template!list.gen?mobile=1">Mobile root</a> | <a href="template!add.gen?parent=${ix:urlEncode(parent)}${fn:escapeXml(mq)}">New file</a></p>
<form method="post" action="template!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="parent" value="${fn:escapeXml(parent)}"/><input type="hidden" name="mobile" value="${fn:escapeXml(param.mobile)}"/>
<table border="1"><tr><th></th><th>Name</th><th>Comment</th><th>Size</th><th>Modified</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${fn:escapeXml(r.name)}"/></td>
<td><c:choose><c:when test="${r.isDirectory}"><a href="template!list.gen?parent=${ix:urlEncode(parent.concat(r.name).concat('/'))}${fn:escapeXml(mq)}">${fn:escapeXml(r.name)}/</a></c:when>
<c:otherwise><a href="template!edit.gen?parent=${ix:urlEncode(parent)}&amp;filename=${ix:urlEncode(r.name)}${fn:escapeXml(mq)}">${fn:escapeXml(r.name)}</a></c:otherwise></c:choose></td>
<td>${fn:escapeXml(r.comment)}</td><td>${r.size}</td><td>${r.lastDateTime}</td></tr></c:forEach></table>
<p><button onclick="return confirm('delete?')">Delete</button></p></form>
<form method="post" action="template!copy.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="parent" value="${fn:escapeXml(parent)}"/><input type="hidden" name="mobile" value="${fn:escapeXml(param.mobile)}"/>
<p>Copy <input name="name"/> as <input name="newname"/> <button>Copy</button></p></form>
<%@ include file="_pager.jsp"%>
</body></html>
