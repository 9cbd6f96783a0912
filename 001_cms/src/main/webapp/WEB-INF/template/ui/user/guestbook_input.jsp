<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>写留言</h1>
<form method="post" action="guestbook!save.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="guestbook!list.gen">
<p>分类 <select name="category"><option value=""></option><c:forEach items="${categoryList}" var="c"><option value="${c.id}">${fn:escapeXml(c.name)}</option></c:forEach></select></p>
<p>部门ID <input name="departmentId"> 管理员ID <input name="adminId"></p>
<p>主题 <input name="subject" size="60"></p>
<p>姓名 <input name="name"> (留空用昵称)</p>
<p>内容<br><textarea name="content" rows="6" cols="60"></textarea></p>
<p><label><input type="checkbox" name="isPublic" value="1"> 公开</label></p>
<p><button type="submit">提交</button></p>
</form>
</body></html>
