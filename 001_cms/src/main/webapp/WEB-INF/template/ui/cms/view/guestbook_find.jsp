<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>查询留言</title></head>
<body>
<form action="${pageContext.request.contextPath}/cms/guestbook!show.gen" method="get">
<p>编号 <input name="id"> 电话 <input name="phone"> <button>查询</button></p></form>
</body></html>
