<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>我的附件</h1>
<p><a href="attachment!add.gen">上传附件</a> | <a href="attachment_folder!list.gen">目录</a></p>
<form method="get" action="attachment!list.gen"><input type="hidden" name="find" value="name,file_name"><input name="keyword" value="${fn:escapeXml(param.keyword)}"> <button type="submit">搜索</button></form>
<form method="post" action="attachment!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="redirectUrl" value="attachment!list.gen">
<table border="1"><tr><th></th><th>名称</th><th>类型</th><th>大小</th><th>下载</th><th>时间</th><th>操作</th></tr>
<c:forEach items="${pager.results}" var="a"><tr><td><input type="checkbox" name="id" value="${a.id}"></td><td><a href="attachment!view.gen?id=${a.id}">${fn:escapeXml(a.name)}</a></td>
<td>${a.fileExte}</td><td>${a.fileLength}</td><td>${a.downloads}</td><td>${ix:dateTime(a.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td><td><a href="attachment!edit.gen?id=${a.id}">编辑</a> <a href="${ctx}/editor!download.gen?id=${a.id}">下载</a></td></tr></c:forEach></table>
<p><button type="submit">删除</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
</body></html>
