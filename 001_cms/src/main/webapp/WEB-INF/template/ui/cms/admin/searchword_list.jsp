<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Search words</title></head><body><%@ include file="_inc.jsp"%>
<h1>Search words</h1>
<p><a href="searchword!add.gen">Add</a> | <c:forEach items="${genreList}" var="g"><a href="searchword!list.gen?genre=${fn:escapeXml(g.value)}">${fn:escapeXml(g.name)}</a> </c:forEach></p>
<form method="post" action="searchword!delete.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Name</th><th>Type</th><th>Searches</th><th>Shown</th><th>Sort</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${fn:escapeXml(r.name)}</td><td>${fn:escapeXml(r.genre)}</td>
<td>${r.pv}</td><td>${r.status}</td><td>${r.sort}</td><td><a href="searchword!edit.gen?id=${r.id}">edit</a></td></tr></c:forEach></table>
<p><button>Delete</button> Shown <select name="status"><option value="1">yes</option><option value="0">no</option></select> <button formaction="searchword!status.gen">Set</button>
<button formaction="searchword!clear.gen" onclick="return confirm('clear all?')">Clear all</button></p></form>
<%@ include file="_pager.jsp"%>
</body></html>
