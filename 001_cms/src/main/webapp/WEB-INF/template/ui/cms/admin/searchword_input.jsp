<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>搜索词</title></head><body><%@ include file="_inc.jsp"%>
<h1>搜索词</h1>
<p><a href="searchword!list.gen">返回列表</a></p>
<form method="post" action="searchword!${empty searchword ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${searchword.id}"/>
<p>名称 <input name="name" value="${fn:escapeXml(searchword.name)}"/> 类型 <select name="genre"><option value=""></option><c:forEach items="${genreList}" var="g">
<option value="${fn:escapeXml(g.value)}"${g.value == searchword.genre ? ' selected' : ''}>${fn:escapeXml(g.name)}</option></c:forEach></select></p>
<p>内容 <textarea name="content">${fn:escapeXml(searchword.content)}</textarea></p>
<p>搜索次数 <input name="pv" value="${searchword.pv}"/> 显示 <select name="status"><option value="1">是</option><option value="0"${searchword.status == 0 ? ' selected' : ''}>否</option></select>
排序 <input name="sort" value="${searchword.sort}"/></p>
<button>保存</button></form>
</body></html>
