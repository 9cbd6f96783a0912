<c:set var="dt" value="yyyy-MM-dd HH:mm:ss"/>
<input type="hidden" name="formHash" value="${formHash}"/><input type="hidden" name="id" value="${content.id}"/><input type="hidden" name="modelId" value="${model.id}"/>
<p>栏目ID <input name="nodeId" value="${node.id}"/> ${fn:escapeXml(node.name)}</p>
<p>标题 <input name="title" size="60" value="${fn:escapeXml(content.title)}"/> 颜色 <input name="color" size="8" value="${fn:escapeXml(content.color)}"/></p>
<p>状态 <select name="status"><option value="1">草稿</option><option value="3"${content.status == 3 ? ' selected' : ''}>待审核</option>
<c:if test="${statusReview}"><option value="6"${empty content or content.status == 6 ? ' selected' : ''}>已发布</option></c:if></select></p>
<p>缩略图 <input name="thumb" value="${fn:escapeXml(content.thumb)}"/> 链接 <input name="link" value="${fn:escapeXml(content.link)}"/></p>
<p>来源 (<a href="../source!choose.gen" target="_blank">列表</a>) <input name="source" value="${fn:escapeXml(content.source)}"/> 责任编辑 <input name="editor" value="${fn:escapeXml(content.editor)}"/> 标签 <input name="tags" value="${fn:escapeXml(content.tags)}"/></p>
<p>描述 <textarea name="description">${fn:escapeXml(content.description)}</textarea></p>
<p>地区ID <input name="areaId" value="${content.areaId}"/> ${fn:escapeXml(area.name)} 部门ID <input name="departmentId" value="${content.departmentId}"/> ${fn:escapeXml(department.name)}</p>
<p>模板 <input name="template" value="${fn:escapeXml(content.template)}"/> 排序 <input name="sort" value="${content.sort}"/> 浏览量 <input name="pv" value="${content.pv}"/></p>
<p>时间 <input name="time" value="${ix:dateTime(content.time, dt, '')}"/> 发布时间 <input name="publishTime" value="${ix:dateTime(content.publishTime, dt, '')}"/>
取消发布时间 <input name="unpublishTime" value="${ix:dateTime(content.unpublishTime, dt, '')}"/> (${dt})</p>
<p>允许评论 <input type="checkbox" name="isComment" value="1"${content.isComment == 1 ? ' checked' : ''}/> 投稿 <input type="checkbox" name="isContribute" value="1"${content.isContribute == 1 ? ' checked' : ''}/> 分页阅读 <input type="checkbox" name="isMore" value="1"${content.isMore == 1 ? ' checked' : ''}/></p>
<p>同时发布到栏目ID(逗号分隔) <input name="nodeIds"/></p>
<p>推荐位 (<a href="../commend!choose.gen" target="_blank">ID</a>): <ul>${commendLi}</ul> 添加推荐位ID <input name="commend"/></p>
<p>相关内容 (<a href="../content!choose.gen" target="_blank">条目</a>): <ul>${relatedLi}</ul> 添加条目 <input name="related" size="60"/></p>
<p>自定义字段: <c:forEach items="${content.varMap}" var="v"><input name="key[]" value="${fn:escapeXml(v.key)}"/>=<input name="value[]" value="${fn:escapeXml(v.value)}"/> </c:forEach>
<input name="key[]"/>=<input name="value[]"/></p>
