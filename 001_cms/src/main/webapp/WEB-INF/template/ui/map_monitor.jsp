<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>地图查看</h1>
<p>位置 ${fn:escapeXml(param.wkt)}</p>
<p><a href="map!coord.gen?wkt=${fn:escapeXml(param.wkt)}">拾取坐标</a></p>
</body></html>
