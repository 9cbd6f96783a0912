<%@ page contentType="text/xml;charset=UTF-8" pageEncoding="UTF-8"%><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core"%><%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%><?xml version="1.0" encoding="UTF-8"?>
<rss version="2.0"><channel>
<title>${fn:escapeXml(node.name)}</title>
<link>${fn:escapeXml(node.url)}</link>
<description>${fn:escapeXml(node.description)}</description>
<c:forEach var="item" items="${list}"><item>
<title>${fn:escapeXml(item.title)}</title>
<link>${fn:escapeXml(item.url)}</link>
<description>${fn:escapeXml(item.description)}</description>
<pubDate>${item.time}</pubDate>
</item>
</c:forEach></channel></rss>
