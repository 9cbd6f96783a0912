<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Filter word</title></head><body><%@ include file="_inc.jsp"%>
<h1>Filter word</h1>
<p><a href="filterword!list.gen">List</a></p>
<form method="post" action="filterword!${empty filterword ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${filterword.id}"/>
<p>Pattern (regex) <input name="pattern" value="${fn:escapeXml(filterword.pattern)}"/> Replacement <input name="replacement" value="${fn:escapeXml(filterword.replacement)}"/>
Sort <input name="sort" value="${filterword.sort}"/></p>
<button>Save</button></form>
</body></html>
