<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>选择用户</h1>
<form method="get" action="user!choose.gen"><input type="hidden" name="find" value="username,email,mobile"><input name="keyword" value="${fn:escapeXml(param.keyword)}"> <button type="submit">搜索</button></form>
<table border="1"><tr><th>用户名</th><th>昵称</th><th>群组</th><th></th></tr>
<c:forEach items="${pager.results}" var="u"><tr><td>${fn:escapeXml(u.username)}</td><td>${fn:escapeXml(u.userDetail.nickname)}</td><td>${fn:escapeXml(u.userGroup.name)}</td>
<td><a href="#" onclick="var w=window.opener||window.parent;if(w.chooseComplete)w.chooseComplete('${u.id}','${fn:escapeXml(u.username)}');return false;">选择</a></td></tr></c:forEach></table>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
