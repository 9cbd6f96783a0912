<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>我的应用</h1>
<form method="post" action="app!add.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="app!list.gen">添加应用ID <input name="appId"> 排序 <input name="sort" size="4"> <button type="submit">添加</button></form>
<form method="post" action="app!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="app!list.gen">
<table border="1"><tr><th></th><th>应用ID</th><th>名称</th><th>排序</th><th>时间</th><th>操作</th></tr>
<c:forEach items="${pager.results}" var="a"><tr><td><input type="checkbox" name="id" value="${a.id}"></td><td>${a.appId}</td><td>${fn:escapeXml(a.name)}</td><td>${a.sort}</td><td>${ix:dateTime(a.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td><td><a href="app!edit.gen?id=${a.id}">编辑</a></td></tr></c:forEach></table>
<p><button type="submit">删除</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
