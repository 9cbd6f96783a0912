<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>Channels</title></head><body><%@ include file="_inc.jsp"%>
<h1>Channels</h1>
<p><a href="node!add.gen">Add root channel</a> | <a href="content!index.gen">Contents</a></p>
<ul id="tree"></ul>
<form method="post" action="node!dropJSON.gen"><input type="hidden" name="formHash" value="${formHash}"/>
Move channel id <input name="id"/> under parent id <input name="pid"/> <button>Move</button></form>
<form method="post" action="node!isNodeAliasJSON.gen"><input type="hidden" name="formHash" value="${formHash}"/>
Alias <input name="alias"/> parent id <input name="parentId"/> own id <input name="id"/> <button>Check alias</button></form>
<script>
function load(ul, id) {
	fetch('node!listJSON.gen?genre=all' + (id ? '&id=' + id : '')).then(function(r) { return r.json(); }).then(function(list) {
		list.forEach(function(n) {
			var li = document.createElement('li'), s = document.createElement('span');
			s.textContent = n.id + ' ' + n.name + (n.isHide == 1 ? ' (hidden)' : '');
			li.appendChild(s);
			li.insertAdjacentHTML('beforeend', ' <a href="node!edit.gen?id=' + n.id + '">edit</a> <a href="node!add.gen?parentId=' + n.id
				+ '">add child</a> <a href="content!list.gen?nodeId=' + n.id + '">contents</a> <a href="node!delete.gen?ids=' + n.id
				+ '" onclick="return confirm(\'delete?\')">delete</a>');
			ul.appendChild(li);
			if (n.isParent) { var sub = document.createElement('ul'); li.appendChild(sub); load(sub, n.id); }
		});
	});
}
load(document.getElementById('tree'), '');
</script>
</body></html>
