<table border="1"><tr><th>ID</th><td>${content.id}</td></tr><tr><th>栏目</th><td><a href="../content!list.gen?nodeId=${node.id}">${fn:escapeXml(node.name)}</a></td></tr>
<tr><th>模型</th><td>${fn:escapeXml(model.name)}</td></tr><tr><th>状态</th><td>${statusNames[content.status]}<c:if test="${content.isLock == 1}"> (已锁定)</c:if></td></tr>
<tr><th>访问地址</th><td><a href="${fn:escapeXml(content.url)}" target="_blank">${fn:escapeXml(content.url)}</a></td></tr>
<tr><th>来源 / 责任编辑 / 标签</th><td>${fn:escapeXml(content.source)} / ${fn:escapeXml(content.editor)} / ${fn:escapeXml(content.tags)}</td></tr>
<tr><th>地区 / 部门</th><td>${fn:escapeXml(area.name)} / ${fn:escapeXml(department.name)}</td></tr>
<tr><th>描述</th><td>${fn:escapeXml(content.description)}</td></tr><tr><th>浏览量</th><td>${content.pv}</td></tr>
<tr><th>时间 / 发布时间</th><td>${ix:dateTime(content.time, 'yyyy-MM-dd HH:mm', '')} / ${ix:dateTime(content.publishTime, 'yyyy-MM-dd HH:mm', '')}</td></tr>
<tr><th>推荐位</th><td><ul>${commendLi}</ul></td></tr><tr><th>相关内容</th><td><ul>${relatedLi}</ul></td></tr></table>
<p>操作: <c:forEach items="${fn:split(contentmenu, ',')}" var="w">${w} </c:forEach> |
<a href="${model.id}!edit.gen?id=${content.id}&amp;copy=1">复制</a>
<a href="${model.id}!edit.gen?id=${content.id}">编辑</a> <a href="../content_log!list.gen?contentId=${content.id}">日志</a> <a href="../comment!list.gen?contentId=${content.id}">评论</a></p>
