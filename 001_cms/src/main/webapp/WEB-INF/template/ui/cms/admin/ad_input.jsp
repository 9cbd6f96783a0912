<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>广告</title></head><body><%@ include file="_inc.jsp"%>
<c:set var="dt" value="yyyy-MM-dd HH:mm:ss"/>
<h1>广告 - ${fn:escapeXml(adarea.name)}</h1>
<p><a href="ad!list.gen?adareaId=${adarea.id}">广告列表</a></p>
<form method="post" action="ad!${empty ad ? 'save' : 'update'}.gen"><input type="hidden" name="formHash" value="${formHash}"/>
<input type="hidden" name="id" value="${ad.id}"/><input type="hidden" name="adareaId" value="${adarea.id}"/>
<p>名称 <input name="name" value="${fn:escapeXml(ad.name)}"/> 类型 <input name="genre" value="${fn:escapeXml(ad.genre)}"/> (image 图片、flash 动画、text 文字、code 代码)</p>
<p>文件 <input name="file" value="${fn:escapeXml(ad.file)}"/> 链接地址 <input name="url" value="${fn:escapeXml(ad.url)}"/></p>
<p>代码 <textarea name="code">${fn:escapeXml(ad.code)}</textarea></p>
<p>隐藏 <input type="checkbox" name="status" value="1"${ad.status == 1 ? ' checked' : ''}/></p>
<p>起止时间 <input name="startTime" value="${ix:dateTime(ad.startTime, dt, '')}"/> 至 <input name="endTime" value="${ix:dateTime(ad.endTime, dt, '')}"/> (${dt})</p>
<p>浏览量 <input name="pv" value="${ad.pv}"/> 点击量 <input name="clicks" value="${ad.clicks}"/></p>
<button>保存</button></form>
</body></html>
