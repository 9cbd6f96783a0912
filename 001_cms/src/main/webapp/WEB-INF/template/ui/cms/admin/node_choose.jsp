<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>选择栏目</title></head><body><%@ include file="_inc.jsp"%>
<h1>选择栏目<c:if test="${not empty tree}">: ${fn:escapeXml(tree.name)}</c:if></h1>
<ul id="tree"></ul>
<script>
function load(ul, id) {
	fetch('node!listJSON.gen?genre=all' + (id ? '&id=' + id : '')).then(function(r) { return r.json(); }).then(function(list) {
		list.forEach(function(n) {
			var li = document.createElement('li');
			li.textContent = n.id + ' ' + n.name;
			ul.appendChild(li);
			if (n.isParent) { var sub = document.createElement('ul'); li.appendChild(sub); load(sub, n.id); }
		});
	});
}
load(document.getElementById('tree'), '${tree.id}');
</script>
</body></html>
