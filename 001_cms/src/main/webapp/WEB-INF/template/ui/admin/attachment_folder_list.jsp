<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>附件目录</h1>
<form method="post" action="attachment_folder!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="attachment_folder!list.gen">
<table border="1"><tr><th></th><th>ID</th><th>用户ID</th><th>锁定</th><th>最后更新</th></tr>
<c:forEach items="${pager.results}" var="f"><tr><td><input type="checkbox" name="id" value="${f.id}"></td><td>${f.id}</td><td>${f.userId}</td><td>${f.isLock == 1 ? '是' : '否'}</td><td>${ix:dateTime(f.lastTime, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td></tr></c:forEach></table>
<p><button type="submit" onclick="return confirm('删除目录及其中附件?')">删除</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
