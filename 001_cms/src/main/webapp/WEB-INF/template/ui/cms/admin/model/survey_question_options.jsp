<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<p><input type="hidden" name="id[]" value=""/>Option <input name="name[]"/> Image <input name="image[]"/> Hidden <select name="hide[]"><option value="0">no</option><option value="1">yes</option></select></p>
