<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>注册协议</h1>
<pre>${fn:escapeXml(protocol)}</pre>
<p><a href="${ctx}/user!register.gen">注册</a></p>
</body></html>
