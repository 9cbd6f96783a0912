<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>附件列表</h1>
<form method="get" action="attachment!list.gen"><input type="hidden" name="find" value="name,file_name"><input name="keyword" value="${fn:escapeXml(param.keyword)}"> <button type="submit">搜索</button></form>
<form method="post" action="attachment!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="attachment!list.gen">
<table border="1"><tr><th></th><th>名称</th><th>文件</th><th>配置</th><th>大小</th><th>用户ID</th><th>下载</th><th>时间</th></tr>
<c:forEach items="${pager.results}" var="a"><tr><td><input type="checkbox" name="id" value="${a.id}"></td><td><a href="${ctx}/editor!download.gen?id=${a.id}">${fn:escapeXml(a.name)}</a></td>
<td>${fn:escapeXml(a.filePath)}</td><td>${a.configName}</td><td>${a.fileLength}</td><td>${a.userId}</td><td>${a.downloads}</td><td>${ix:dateTime(a.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td></tr></c:forEach></table>
<p><button type="submit">删除</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
