<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>附件 ${fn:escapeXml(attachment.name)}</h1>
<table border="1">
<tr><th>目录</th><td>${attachmentFolder.id}</td></tr><tr><th>原文件名</th><td>${fn:escapeXml(attachment.fileName)}</td></tr>
<tr><th>路径</th><td>${fn:escapeXml(attachment.filePath)}</td></tr><tr><th>类型</th><td>${attachment.fileExte}</td></tr><tr><th>大小</th><td>${attachment.fileLength}</td></tr>
<tr><th>关键词</th><td>${fn:escapeXml(attachment.keywords)}</td></tr><tr><th>描述</th><td>${fn:escapeXml(attachment.description)}</td></tr>
<tr><th>下载次数</th><td>${attachment.downloads}</td></tr><tr><th>时间</th><td>${ix:dateTime(attachment.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td></tr></table>
<c:if test="${attachment.isImage == 1}"><p><img src="${ctx}/${attachment.filePath}" alt="" style="max-width:600px"></p></c:if>
<p><a href="${ctx}/editor!download.gen?id=${attachment.id}">下载</a> <a href="attachment!edit.gen?id=${attachment.id}">编辑</a> <a href="attachment!list.gen">返回列表</a></p>
</body></html>
