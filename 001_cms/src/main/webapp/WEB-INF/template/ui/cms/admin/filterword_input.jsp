<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>过滤词</title></head><body><%@ include file="_inc.jsp"%>
<h1>过滤词</h1>
<p><a href="filterword!list.gen">返回列表</a></p>
<form method="post" action="filterword!${empty filterword ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${filterword.id}"/>
<p>过滤规则 (正则表达式) <input name="pattern" value="${fn:escapeXml(filterword.pattern)}"/> 替换为 <input name="replacement" value="${fn:escapeXml(filterword.replacement)}"/>
排序 <input name="sort" value="${filterword.sort}"/></p>
<button>保存</button></form>
</body></html>
