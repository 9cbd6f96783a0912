<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<%@ include file="/WEB-INF/template/ui/user/menu.jspf"%>
<h1>头像</h1>
<c:if test="${not empty loginUser.avatar}"><p><img src="${loginUser.smallAvatarUrl}" alt="avatar"></p></c:if>
<form method="post" action="user!avatarUploadJSON.gen" enctype="multipart/form-data" target="r"><input type="hidden" name="formHash" value="${formHash}">
<p>上传图片 <input type="file" name="file"> <button type="submit">上传</button></p>
</form>
<iframe name="r" style="width:100%;height:3em;border:0"></iframe>
<p><img id="src" alt="" style="max-width:600px"></p>
<form method="post" action="user!avatarUpdateJSON.gen" target="r"><input type="hidden" name="formHash" value="${formHash}">
<p>裁切 x <input name="x" size="4" value="0"> y <input name="y" size="4" value="0"> 宽 <input name="w" size="4" value="120"> 高 <input name="h" size="4" value="120"> <button type="submit">保存头像</button></p>
</form>
<script>function uploadComplete(m){if(m.status&&m.store){document.getElementById('src').src='${ctx}/'+m.store;}else{alert(m.message);}}</script>
</body></html>
