<table border="1"><tr><th>Id</th><td>${content.id}</td></tr><tr><th>Channel</th><td><a href="../content!list.gen?nodeId=${node.id}">${fn:escapeXml(node.name)}</a></td></tr>
<tr><th>Model</th><td>${fn:escapeXml(model.name)}</td></tr><tr><th>Status</th><td>${statusNames[content.status]}<c:if test="${content.isLock == 1}"> (locked)</c:if></td></tr>
<tr><th>URL</th><td><a href="${fn:escapeXml(content.url)}" target="_blank">${fn:escapeXml(content.url)}</a></td></tr>
<tr><th>Source / editor / tags</th><td>${fn:escapeXml(content.source)} / ${fn:escapeXml(content.editor)} / ${fn:escapeXml(content.tags)}</td></tr>
<tr><th>Area / department</th><td>${fn:escapeXml(area.name)} / ${fn:escapeXml(department.name)}</td></tr>
<tr><th>Description</th><td>${fn:escapeXml(content.description)}</td></tr><tr><th>Views</th><td>${content.pv}</td></tr>
<tr><th>Time / published</th><td>${ix:dateTime(content.time, 'yyyy-MM-dd HH:mm', '')} / ${ix:dateTime(content.publishTime, 'yyyy-MM-dd HH:mm', '')}</td></tr>
<tr><th>Slots</th><td><ul>${commendLi}</ul></td></tr><tr><th>Related</th><td><ul>${relatedLi}</ul></td></tr></table>
<p>Actions: <c:forEach items="${fn:split(contentmenu, ',')}" var="w">${w} </c:forEach> |
<a href="${model.id}!edit.gen?id=${content.id}&amp;copy=1">copy</a>
<a href="${model.id}!edit.gen?id=${content.id}">edit</a> <a href="../content_log!list.gen?contentId=${content.id}">log</a> <a href="../comment!list.gen?contentId=${content.id}">comments</a></p>
