<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>${fn:escapeXml(sysUms.subject)}</h1>
<p>用户群组 ${fn:escapeXml(sysUms.groupName)}<c:if test="${isRole}">，管理角色 ${fn:escapeXml(sysUms.roleName)}</c:if></p>
<p>发布者 ${fn:escapeXml(sysUms.adminName)}，送达 ${sysUms.stat}，${ix:dateTime(sysUms.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</p>
<div>${fn:escapeXml(sysUms.content)}</div><c:if test="${not empty sysUms.url}"><p>${fn:escapeXml(sysUms.url)}</p></c:if>
<p><a href="sys_ums!list.gen">返回列表</a></p>
</body></html>
