<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>拾取坐标</h1>
<form onsubmit="this.wkt.value='POINT('+this.lng.value+' '+this.lat.value+')';if(window.opener&&window.opener.coordComplete)window.opener.coordComplete(this.wkt.value);return false;">
<p>经度 <input name="lng" value="${fn:escapeXml(param.lng)}"> 纬度 <input name="lat" value="${fn:escapeXml(param.lat)}"></p>
<p><button type="submit">确定</button> WKT <input name="wkt" size="40" value="${fn:escapeXml(param.wkt)}" readonly></p>
</form>
</body></html>
