<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>标签</title></head><body><%@ include file="_inc.jsp"%>
<h1>标签</h1>
<p><a href="tag!list.gen">返回列表</a></p>
<form method="post" action="tag!${empty tag ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${tag.id}"/>
<p>名称 <input name="name" value="${fn:escapeXml(tag.name)}"/> 使用次数 <input name="count" value="${tag.count}"/> 排序 <input name="sort" value="${tag.sort}"/></p>
<button>保存</button></form>
</body></html>
