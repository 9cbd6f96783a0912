<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>前台模板</title></head><body><%@ include file="_inc.jsp"%>
<c:set var="mq" value="${empty param.mobile ? '' : '&mobile=1'}"/>
<h1>前台模板 /${fn:escapeXml(parent)}</h1>
<p><a href="template!list.gen">根目录</a> | <a href="template!list.gen?mobile=1">手机版根目录</a> | <a href="template!add.gen?parent=${ix:urlEncode(parent)}${fn:escapeXml(mq)}">新建文件</a></p>
<form method="post" action="template!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="parent" value="${fn:escapeXml(parent)}"/><input type="hidden" name="mobile" value="${fn:escapeXml(param.mobile)}"/>
<table border="1"><tr><th></th><th>名称</th><th>说明</th><th>大小</th><th>修改时间</th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${fn:escapeXml(r.name)}"/></td>
<td><c:choose><c:when test="${r.isDirectory}"><a href="template!list.gen?parent=${ix:urlEncode(parent.concat(r.name).concat('/'))}${fn:escapeXml(mq)}">${fn:escapeXml(r.name)}/</a></c:when>
<c:otherwise><a href="template!edit.gen?parent=${ix:urlEncode(parent)}&amp;filename=${ix:urlEncode(r.name)}${fn:escapeXml(mq)}">${fn:escapeXml(r.name)}</a></c:otherwise></c:choose></td>
<td>${fn:escapeXml(r.comment)}</td><td>${r.size}</td><td>${r.lastDateTime}</td></tr></c:forEach></table>
<p><button onclick="return confirm('删除?')">删除</button></p></form>
<form method="post" action="template!copy.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="parent" value="${fn:escapeXml(parent)}"/><input type="hidden" name="mobile" value="${fn:escapeXml(param.mobile)}"/>
<p>复制 <input name="name"/> 为 <input name="newname"/> <button>复制</button></p></form>
<%@ include file="_pager.jsp"%>
</body></html>
