<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Ad</title></head><body><%@ include file="_inc.jsp"%>
<c:set var="dt" value="yyyy-MM-dd HH:mm:ss"/>
<h1>Ad in ${fn:escapeXml(adarea.name)}</h1>
<p><a href="ad!list.gen?adareaId=${adarea.id}">Ads</a></p>
<form method="post" action="ad!${empty ad ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${ad.id}"/><input type="hidden" name="adareaId" value="${adarea.id}"/>
<p>Name <input name="name" value="${fn:escapeXml(ad.name)}"/> Type <input name="genre" value="${fn:escapeXml(ad.genre)}"/> (image, flash, text, code)</p>
<p>File <input name="file" value="${fn:escapeXml(ad.file)}"/> Link URL <input name="url" value="${fn:escapeXml(ad.url)}"/></p>
<p>Code <textarea name="code">${fn:escapeXml(ad.code)}</textarea></p>
<p>Hidden <input type="checkbox" name="status" value="1"${ad.status == 1 ? ' checked' : ''}/></p>
<p>From <input name="startTime" value="${ix:dateTime(ad.startTime, dt, '')}"/> to <input name="endTime" value="${ix:dateTime(ad.endTime, dt, '')}"/> (${dt})</p>
<p>Views <input name="pv" value="${ad.pv}"/> Clicks <input name="clicks" value="${ad.clicks}"/></p>
<button>Save</button></form>
</body></html>
