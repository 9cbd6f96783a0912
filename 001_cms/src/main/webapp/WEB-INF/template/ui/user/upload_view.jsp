<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>附件 ${fn:escapeXml(attachment.name)}</h1>
<table border="1">
<tr><th>名称</th><td>${fn:escapeXml(attachment.name)}</td></tr><tr><th>原文件名</th><td>${fn:escapeXml(attachment.fileName)}</td></tr>
<tr><th>路径</th><td>${fn:escapeXml(attachment.psnUrl)}${fn:escapeXml(attachment.filePath)}</td></tr><tr><th>类型</th><td>${attachment.fileExte}</td></tr>
<tr><th>大小</th><td>${attachment.fileLength}</td></tr><tr><th>配置</th><td>${attachment.configName}</td></tr>
<tr><th>关键词</th><td>${fn:escapeXml(attachment.keywords)}</td></tr><tr><th>描述</th><td>${fn:escapeXml(attachment.description)}</td></tr>
<tr><th>下载次数</th><td>${attachment.downloads}</td></tr><tr><th>IP</th><td>${attachment.ip}</td></tr><tr><th>时间</th><td>${ix:dateTime(attachment.time, 'yyyy-MM-dd HH:mm', config.timezoneid)}</td></tr>
</table>
<p><a href="${ctx}/editor!download.gen?id=${attachment.id}">下载</a> <a href="upload!list.gen">返回列表</a></p>
</body></html>
