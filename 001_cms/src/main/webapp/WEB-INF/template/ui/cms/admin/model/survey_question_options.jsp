<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<p><input type="hidden" name="id[]" value=""/>选项 <input name="name[]"/> 图片 <input name="image[]"/> 隐藏 <select name="hide[]"><option value="0">否</option><option value="1">是</option></select></p>
