<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Search word</title></head><body><%@ include file="_inc.jsp"%>
<h1>Search word</h1>
<p><a href="searchword!list.gen">List</a></p>
<form method="post" action="searchword!${empty searchword ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${searchword.id}"/>
<p>Name <input name="name" value="${fn:escapeXml(searchword.name)}"/> Type <select name="genre"><option value=""></option><c:forEach items="${genreList}" var="g">
<option value="${fn:escapeXml(g.value)}"${g.value == searchword.genre ? ' selected' : ''}>${fn:escapeXml(g.name)}</option></c:forEach></select></p>
<p>Content <textarea name="content">${fn:escapeXml(searchword.content)}</textarea></p>
<p>Searches <input name="pv" value="${searchword.pv}"/> Shown <select name="status"><option value="1">yes</option><option value="0"${searchword.status == 0 ? ' selected' : ''}>no</option></select>
Sort <input name="sort" value="${searchword.sort}"/></p>
<button>Save</button></form>
</body></html>
