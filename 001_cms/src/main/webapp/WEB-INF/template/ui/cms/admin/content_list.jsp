<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>内容列表</title></head><body><%@ include file="_inc.jsp"%>
<h1>内容列表<c:if test="${not empty node}">: ${fn:escapeXml(node.name)}</c:if></h1>
<p><a href="${adm}content!index.gen">栏目列表</a> | <a href="${adm}content!search.gen">搜索</a>
<c:if test="${not empty node}"><c:forEach items="${modelList}" var="m"> | <a href="${adm}model/${m.id}!add.gen?nodeId=${node.id}&amp;modelId=${m.id}">添加${fn:escapeXml(m.name)}</a></c:forEach></c:if></p>
<p><c:forEach items="${fn:split('6,1,2,3,7,0', ',')}" var="s"><a href="?nodeId=${node.id}&amp;childids=${fn:escapeXml(param.childids)}&amp;status=${s}">${statusNames[s]}</a> </c:forEach></p>
<form method="post" action="${adm}content!audit.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>ID</th><th>标题</th><th>模型</th><th>状态</th><th>用户</th><th>时间</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><c:set var="mm" value=",${r.contentmenu},"/><c:set var="ma" value="${adm}model/${r.modelId}"/>
<tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td><td><a href="${ma}!view.gen?id=${r.id}">${fn:escapeXml(r.title)}</a><c:if test="${r.isLock == 1}"> (已锁定)</c:if><c:if test="${not empty r.reference}"> (引用自 ${r.reference})</c:if></td>
<td>${r.modelId}</td><td>${statusNames[r.status]}</td><td>${fn:escapeXml(r.user.username)}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td>
<td><c:if test="${fn:contains(mm, ',edit,')}"><a href="${ma}!edit.gen?id=${r.id}">编辑</a> </c:if><c:if test="${fn:contains(mm, ',copy,')}"><a href="${ma}!edit.gen?id=${r.id}&amp;copy=1">复制</a> </c:if>
<c:if test="${fn:contains(mm, ',move,')}"><a href="${adm}content!movenode.gen?ids=${r.id}">移动</a> </c:if><c:if test="${fn:contains(mm, ',comment,')}"><a href="${adm}comment!list.gen?contentId=${r.id}">评论</a> </c:if>
<c:if test="${fn:contains(mm, ',keyword,')}"><a href="${adm}keyword!add.gen?contentId=${r.id}">关键词</a> </c:if><c:if test="${fn:contains(mm, ',logger,')}"><a href="${adm}content_log!list.gen?contentId=${r.id}">日志</a> </c:if>
<c:if test="${r.modelId == 'survey'}"><a href="${adm}model/survey_question!list.gen?surveyId=${r.id}">题目</a> <a href="${adm}model/survey_paper!list.gen?surveyId=${r.id}">答卷</a> <a href="${adm}model/survey_paper!rate.gen?surveyId=${r.id}">统计</a> </c:if>
<c:if test="${fn:contains(mm, ',delete,')}"><a href="${ma}!delete.gen?ids=${r.id}" onclick="return confirm('删除?')">删除</a></c:if>
<c:forEach items="${fn:split('audit,pass,reject,remove,restore,lock,unlock', ',')}" var="w" varStatus="k"><c:if test="${fn:contains(mm, ','.concat(w).concat(','))}"> [${fn:split('提交审核,审核通过,退回,移除,还原,锁定,解锁', ',')[k.index]}]</c:if></c:forEach></td></tr></c:forEach></table>
<p>选中项: <button>提交审核</button> <button formaction="${adm}content!pass.gen">审核通过</button> <button formaction="${adm}content!publish.gen">发布</button>
<button formaction="${adm}content!lock.gen">锁定</button> <button formaction="${adm}content!unlock.gen">解锁</button> <button formaction="${adm}content!restore.gen">还原</button></p>
<p>原因 <input name="reason"/> <button formaction="${adm}content!reject.gen">退回</button> <button formaction="${adm}content!remove.gen">移除</button></p>
<p>栏目ID <input name="nodeId"/> <button formaction="${adm}content!move.gen">移动</button></p>
<p>引用到栏目ID <input name="nodeIds"/> <button formaction="${adm}content!reference.gen">引用 (仅第一个选中项)</button></p>
<p>推荐位ID <input name="commendIds"/> (<a href="${adm}commend!choose.gen" target="_blank">推荐位</a>) <button formaction="${adm}content!commend.gen">推荐</button></p>
</form>
<%@ include file="_pager.jsp"%>
</body></html>
