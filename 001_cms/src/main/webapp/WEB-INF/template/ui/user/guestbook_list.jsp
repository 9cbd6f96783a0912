<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>我的留言</h1>
<p><a href="guestbook!add.gen">写留言</a></p>
<form method="get" action="guestbook!list.gen"><select name="category"><option value="">全部分类</option><c:forEach items="${categoryList}" var="c"><option value="${c.id}"${param.category == c.id ? ' selected' : ''}>${fn:escapeXml(c.name)}</option></c:forEach></select> <button type="submit">筛选</button></form>
<form method="post" action="guestbook!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="guestbook!list.gen">
<table border="1"><tr><th></th><th>主题</th><th>分类</th><th>公开</th><th>时间</th></tr>
<c:forEach items="${pager.results}" var="g"><tr><td><input type="checkbox" name="id" value="${g.id}"></td><td><a href="guestbook!view.gen?id=${g.id}">${fn:escapeXml(g.subject)}</a></td>
<td><c:forEach items="${categoryList}" var="c"><c:if test="${c.id == g.category}">${fn:escapeXml(c.name)}</c:if></c:forEach></td><td>${g.isPublic == 1 ? '是' : '否'}</td><td>${ix:dateTime(g.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td></tr></c:forEach></table>
<p><button type="submit">删除</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
