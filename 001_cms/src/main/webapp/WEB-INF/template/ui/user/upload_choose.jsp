<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>选择文件</h1>
<%@ include file="/WEB-INF/template/ui/admin/upload_rows.jspf"%>
</body></html>
