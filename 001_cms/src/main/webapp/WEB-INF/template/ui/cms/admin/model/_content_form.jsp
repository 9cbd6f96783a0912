<c:set var="dt" value="yyyy-MM-dd HH:mm:ss"/>
<input type="hidden" name="formHash" value="${formHash}"/><input type="hidden" name="id" value="${content.id}"/><input type="hidden" name="modelId" value="${model.id}"/>
<p>Channel id <input name="nodeId" value="${node.id}"/> ${fn:escapeXml(node.name)}</p>
<p>Title <input name="title" size="60" value="${fn:escapeXml(content.title)}"/> Color <input name="color" size="8" value="${fn:escapeXml(content.color)}"/></p>
<p>Status <select name="status"><option value="1">draft</option><option value="3"${content.status == 3 ? ' selected' : ''}>review</option>
<c:if test="${statusReview}"><option value="6"${empty content or content.status == 6 ? ' selected' : ''}>published</option></c:if></select></p>
<p>Thumb <input name="thumb" value="${fn:escapeXml(content.thumb)}"/> Link <input name="link" value="${fn:escapeXml(content.link)}"/></p>
<p>Source (<a href="../source!choose.gen" target="_blank">list</a>) <input name="source" value="${fn:escapeXml(content.source)}"/> Editor <input name="editor" value="${fn:escapeXml(content.editor)}"/> Tags <input name="tags" value="${fn:escapeXml(content.tags)}"/></p>
<p>Description <textarea name="description">${fn:escapeXml(content.description)}</textarea></p>
<p>Area id <input name="areaId" value="${content.areaId}"/> ${fn:escapeXml(area.name)} Department id <input name="departmentId" value="${content.departmentId}"/> ${fn:escapeXml(department.name)}</p>
<p>Template <input name="template" value="${fn:escapeXml(content.template)}"/> Sort <input name="sort" value="${content.sort}"/> Views <input name="pv" value="${content.pv}"/></p>
<p>Time <input name="time" value="${ix:dateTime(content.time, dt, '')}"/> Publish <input name="publishTime" value="${ix:dateTime(content.publishTime, dt, '')}"/>
Unpublish <input name="unpublishTime" value="${ix:dateTime(content.unpublishTime, dt, '')}"/> (${dt})</p>
<p>Comments allowed <input type="checkbox" name="isComment" value="1"${content.isComment == 1 ? ' checked' : ''}/> Contributed <input type="checkbox" name="isContribute" value="1"${content.isContribute == 1 ? ' checked' : ''}/></p>
<p>Also publish into channel ids (comma) <input name="nodeIds"/></p>
<p>Recommendation slots (<a href="../commend!choose.gen" target="_blank">ids</a>): <ul>${commendLi}</ul> add slot id <input name="commend"/></p>
<p>Related (<a href="../content!choose.gen" target="_blank">entries</a>): <ul>${relatedLi}</ul> add entry <input name="related" size="60"/></p>
<p>Custom fields: <c:forEach items="${content.varMap}" var="v"><input name="key[]" value="${fn:escapeXml(v.key)}"/>=<input name="value[]" value="${fn:escapeXml(v.value)}"/> </c:forEach>
<input name="key[]"/>=<input name="value[]"/></p>
