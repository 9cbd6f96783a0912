<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>${fn:escapeXml(media.name)}</h1>
<c:choose><c:when test="${media.exte == 'mp3' || media.exte == 'wav' || media.exte == 'ogg'}"><audio src="${fn:escapeXml(media.url)}" controls${media.autoplay ? ' autoplay' : ''}></audio></c:when>
<c:otherwise><video src="${fn:escapeXml(media.url)}" poster="${fn:escapeXml(media.pic)}" controls${media.autoplay ? ' autoplay' : ''} style="max-width:100%"></video></c:otherwise></c:choose>
<p><a href="${fn:escapeXml(media.url)}">${fn:escapeXml(media.url)}</a><c:if test="${media.live}"> (直播)</c:if></p>
</body></html>
