<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>上传文件</h1>
<p><a href="upload!add.gen?configName=attachment">上传</a></p>
<%@ include file="/WEB-INF/template/ui/admin/upload_rows.jspf"%>
</body></html>
