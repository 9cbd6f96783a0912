<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>${empty userToken ? '添加' : '编辑'} Token</h1>
<form method="post" action="user_token!${empty userToken ? 'save' : 'update'}.gen" target="r"><input type="hidden" name="formHash" value="${formHash}">
<p>ID <input name="id" value="${userToken.id}"${empty userToken ? '' : ' readonly'}> (管理员用户ID)</p>
<p>名称 <input name="name" value="${fn:escapeXml(userToken.name)}"></p>
<p>有效期(分钟) <input name="tokenExpiry" value="${userToken.tokenExpiry}"></p>
<p>权限 <input name="purview" size="60" value="${fn:escapeXml(userToken.purview)}"> (方法名，逗号分隔：execute,node,add,move,delete,html)</p>
<p>停用 <select name="status"><option value="0">否</option><option value="1"${userToken.status == 1 ? ' selected' : ''}>是</option></select></p>
<p>备注 <input name="remark" value="${fn:escapeXml(userToken.remark)}"></p>
<p><button type="submit">保存</button> <a href="user_token!list.gen">返回列表</a></p>
</form>
<iframe name="r" style="width:100%;height:6em;border:0"></iframe>
</body></html>
