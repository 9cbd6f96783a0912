<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>发送短信</h1>
<form method="post" action="sys_sms!save.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="sys_sms!list.gen">
<p>收件人 <input name="to" size="60"> (分号分隔，最多${toMax}个)</p>
<p>主题 <input name="subject" size="60"></p>
<p>内容<br><textarea name="content" rows="6" cols="60"></textarea></p>
<p><button type="submit">发送</button></p>
</form>
</body></html>
