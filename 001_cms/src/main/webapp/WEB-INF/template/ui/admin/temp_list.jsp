<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<c:set var="p" value="${fn:escapeXml(parent)}"/>
<h1>模板文件 /${p}</h1>
<p><a href="temp!list.gen">根目录</a> | <a href="temp!add.gen?parent=${p}">新建文件</a> | <a href="temp!upload.gen?parent=${p}">上传</a></p>
<form method="post" action="temp!delete.gen"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="parent" value="${p}"><input type="hidden" name="redirectUrl" value="temp!list.gen?parent=${p}">
<table border="1"><tr><th></th><th>名称</th><th>说明</th><th>大小</th><th>修改时间</th><th>操作</th></tr>
<c:forEach items="${pager.results}" var="f"><c:set var="n" value="${fn:escapeXml(f.name)}"/><tr><td><input type="checkbox" name="id" value="${n}"></td>
<td><c:choose><c:when test="${f.isDirectory}"><a href="temp!list.gen?parent=${p}${n}/">${n}/</a></c:when><c:otherwise>${n}</c:otherwise></c:choose></td>
<td>${fn:escapeXml(f.comment)}</td><td>${f.size}</td><td>${f.lastDateTime}</td>
<td><c:if test="${f.isFile}"><a href="temp!edit.gen?parent=${p}&amp;filename=${n}">编辑</a> <a href="temp!download.gen?parent=${p}&amp;filename=${n}">下载</a></c:if>
<c:if test="${f.exte == 'zip'}"> <a href="temp!unzip.gen?parent=${p}&amp;filename=${n}" target="r">解压</a></c:if></td></tr></c:forEach></table>
<p><button type="submit" onclick="return confirm('删除?')">删除</button></p>
</form>
<%@ include file="/WEB-INF/template/ui/admin/pager.jspf"%>
<form method="post" action="temp!mkdir.gen" target="r"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="parent" value="${p}">新建目录 <input name="filename"> <button type="submit">创建</button></form>
<form method="post" action="temp!rename.gen" target="r"><input type="hidden" name="formHash" value="${formHash}"><input type="hidden" name="parent" value="${p}">文件 <input name="filename"> 新名称 <input name="newname">
<button type="submit">重命名</button> <button type="submit" formaction="temp!copy.gen">复制</button></form>
<iframe name="r" style="width:100%;height:4em;border:0"></iframe>
</body></html>
