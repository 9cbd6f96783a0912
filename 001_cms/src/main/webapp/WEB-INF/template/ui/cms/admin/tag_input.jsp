<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Tag</title></head><body><%@ include file="_inc.jsp"%>
<h1>Tag</h1>
<p><a href="tag!list.gen">List</a></p>
<form method="post" action="tag!${empty tag ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${tag.id}"/>
<p>Name <input name="name" value="${fn:escapeXml(tag.name)}"/> Used <input name="count" value="${tag.count}"/> Sort <input name="sort" value="${tag.sort}"/></p>
<button>Save</button></form>
</body></html>
