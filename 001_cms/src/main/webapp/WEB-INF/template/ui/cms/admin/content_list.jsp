<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Contents</title></head><body><%@ include file="_inc.jsp"%>
<h1>Contents<c:if test="${not empty node}">: ${fn:escapeXml(node.name)}</c:if></h1>
<p><a href="${adm}content!index.gen">Channels</a> | <a href="${adm}content!search.gen">Search</a>
<c:if test="${not empty node}"><c:forEach items="${modelList}" var="m"> | <a href="${adm}model/${m.id}!add.gen?nodeId=${node.id}&amp;modelId=${m.id}">Add ${fn:escapeXml(m.name)}</a></c:forEach></c:if></p>
<p><c:forEach items="${fn:split('6,1,2,3,7,0', ',')}" var="s"><a href="?nodeId=${node.id}&amp;childids=${fn:escapeXml(param.childids)}&amp;status=${s}">${statusNames[s]}</a> </c:forEach></p>
<form method="post" action="${adm}content!audit.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<table border="1"><tr><th></th><th>Id</th><th>Title</th><th>Model</th><th>Status</th><th>User</th><th>Time</th><th></th></tr>
<c:forEach items="${pager.results}" var="r"><c:set var="mm" value=",${r.contentmenu},"/><c:set var="ma" value="${adm}model/${r.modelId}"/>
<tr><td><input type="checkbox" name="id" value="${r.id}"/></td><td>${r.id}</td><td><a href="${ma}!view.gen?id=${r.id}">${fn:escapeXml(r.title)}</a><c:if test="${r.isLock == 1}"> (locked)</c:if><c:if test="${not empty r.reference}"> (reference of ${r.reference})</c:if></td>
<td>${r.modelId}</td><td>${statusNames[r.status]}</td><td>${fn:escapeXml(r.user.username)}</td><td>${ix:dateTime(r.time, 'yyyy-MM-dd HH:mm', '')}</td>
<td><c:if test="${fn:contains(mm, ',edit,')}"><a href="${ma}!edit.gen?id=${r.id}">edit</a> </c:if><c:if test="${fn:contains(mm, ',copy,')}"><a href="${ma}!edit.gen?id=${r.id}&amp;copy=1">copy</a> </c:if>
<c:if test="${fn:contains(mm, ',move,')}"><a href="${adm}content!movenode.gen?ids=${r.id}">move</a> </c:if><c:if test="${fn:contains(mm, ',comment,')}"><a href="${adm}comment!list.gen?contentId=${r.id}">comments</a> </c:if>
<c:if test="${fn:contains(mm, ',keyword,')}"><a href="${adm}keyword!add.gen?contentId=${r.id}">keyword</a> </c:if><c:if test="${fn:contains(mm, ',logger,')}"><a href="${adm}content_log!list.gen?contentId=${r.id}">log</a> </c:if>
<c:if test="${r.modelId == 'survey'}"><a href="${adm}model/survey_question!list.gen?surveyId=${r.id}">questions</a> <a href="${adm}model/survey_paper!list.gen?surveyId=${r.id}">papers</a> <a href="${adm}model/survey_paper!rate.gen?surveyId=${r.id}">rates</a> </c:if>
<c:if test="${fn:contains(mm, ',delete,')}"><a href="${ma}!delete.gen?ids=${r.id}" onclick="return confirm('delete?')">delete</a></c:if>
<c:forEach items="${fn:split('audit,pass,reject,remove,restore,lock,unlock', ',')}" var="w"><c:if test="${fn:contains(mm, ','.concat(w).concat(','))}"> [${w}]</c:if></c:forEach></td></tr></c:forEach></table>
<p>Selected: <button>audit</button> <button formaction="${adm}content!pass.gen">pass</button> <button formaction="${adm}content!publish.gen">publish</button>
<button formaction="${adm}content!lock.gen">lock</button> <button formaction="${adm}content!unlock.gen">unlock</button> <button formaction="${adm}content!restore.gen">restore</button></p>
<p>Reason <input name="reason"/> <button formaction="${adm}content!reject.gen">reject</button> <button formaction="${adm}content!remove.gen">remove</button></p>
<p>Channel id <input name="nodeId"/> <button formaction="${adm}content!move.gen">move</button></p>
<p>Reference into channel ids <input name="nodeIds"/> <button formaction="${adm}content!reference.gen">reference (first selected)</button></p>
<p>Slot ids <input name="commendIds"/> (<a href="${adm}commend!choose.gen" target="_blank">slots</a>) <button formaction="${adm}content!commend.gen">recommend</button></p>
</form>
<%@ include file="_pager.jsp"%>
</body></html>
