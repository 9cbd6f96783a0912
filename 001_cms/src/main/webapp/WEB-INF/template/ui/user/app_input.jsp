<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>编辑应用 ${fn:escapeXml(userApp.name)}</h1>
<form method="post" action="app!update.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="app!list.gen"><input type="hidden" name="id" value="${userApp.id}">
<p>排序 <input name="sort" value="${userApp.sort}"></p>
<p><button type="submit">保存</button> <a href="app!list.gen">返回</a></p>
</form>
</body></html>
