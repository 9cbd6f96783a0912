<c:set var="qs" value=""/><c:forEach items="${paramValues}" var="p"><c:if test="${p.key != 'page'}"><c:forEach items="${p.value}" var="v"><c:set var="qs" value="${qs}${p.key}=${ix:urlEncode(v)}&"/></c:forEach></c:if></c:forEach>
<p class="pager">${pager.totalCount} / ${pager.pageNumber}-${pager.pageCount}
<c:if test="${pager.pageNumber > 1}"><a href="${fn:escapeXml(pager.pageName)}${fn:escapeXml(qs)}page=${pager.pageNumber - 1}">&lt;</a></c:if>
<c:if test="${pager.pageNumber < pager.pageCount}"><a href="${fn:escapeXml(pager.pageName)}${fn:escapeXml(qs)}page=${pager.pageNumber + 1}">&gt;</a></c:if></p>
