<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>内容管理</title></head><body><%@ include file="_inc.jsp"%>
<h1>内容管理</h1>
<p><a href="content!list.gen">全部内容</a> | <a href="content!search.gen">搜索</a> | <a href="content!movenode.gen">移动栏目内容</a> | <a href="node!list.gen">栏目管理</a></p>
<ul id="tree"></ul>
<script>
function load(ul, id) {
	fetch('node!listJSON.gen' + (id ? '?id=' + id : '')).then(function(r) { return r.json(); }).then(function(list) {
		list.forEach(function(n) {
			var li = document.createElement('li'), a = document.createElement('a');
			a.href = 'content!list.gen?nodeId=' + n.id; a.textContent = n.name;
			li.appendChild(a); ul.appendChild(li);
			if (n.isParent) { var sub = document.createElement('ul'); li.appendChild(sub); load(sub, n.id); }
		});
	});
}
load(document.getElementById('tree'), '');
</script>
</body></html>
