<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>个人资料</h1>
<form method="post" action="user!detailUpdateJSON.gen" target="r"><input type="hidden" name="formHash" value="${formHash}">
<p>昵称 <input name="nickname" value="${fn:escapeXml(userDetail.nickname)}"></p>
<p>签名 <input name="sign" size="60" value="${fn:escapeXml(userDetail.sign)}"></p>
<p>关键词 <input name="keywords" size="60" value="${fn:escapeXml(userDetail.keywords)}"></p>
<p>简介<br><textarea name="description" rows="4" cols="60">${fn:escapeXml(userDetail.description)}</textarea></p>
<p><button type="submit">保存</button></p>
</form>
<iframe name="r" style="width:100%;height:3em;border:0"></iframe>
</body></html>
