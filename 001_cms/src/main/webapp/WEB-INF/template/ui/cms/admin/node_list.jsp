<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<html><head><title>栏目管理</title></head><body><%@ include file="_inc.jsp"%>
<h1>栏目管理</h1>
<p><a href="node!add.gen">添加顶级栏目</a> | <a href="content!index.gen">内容管理</a></p>
<ul id="tree"></ul>
<form method="post" action="node!dropJSON.gen"><input type="hidden" name="formHash" value="${formHash}"/>
将栏目ID <input name="id"/> 移到父栏目ID <input name="pid"/> <button>移动</button></form>
<form method="post" action="node!isNodeAliasJSON.gen"><input type="hidden" name="formHash" value="${formHash}"/>
别名 <input name="alias"/> 父栏目ID <input name="parentId"/> 本栏目ID <input name="id"/> <button>检查别名</button></form>
<script>
function load(ul, id) {
	fetch('node!listJSON.gen?genre=all' + (id ? '&id=' + id : '')).then(function(r) { return r.json(); }).then(function(list) {
		list.forEach(function(n) {
			var li = document.createElement('li'), s = document.createElement('span');
			s.textContent = n.id + ' ' + n.name + (n.isHide == 1 ? ' (隐藏)' : '');
			li.appendChild(s);
			li.insertAdjacentHTML('beforeend', ' <a href="node!edit.gen?id=' + n.id + '">编辑</a> <a href="node!add.gen?parentId=' + n.id
				+ '">添加子栏目</a> <a href="content!list.gen?nodeId=' + n.id + '">内容</a> <a href="node!delete.gen?ids=' + n.id
				+ '" onclick="return confirm(\'删除?\')">删除</a>');
			ul.appendChild(li);
			if (n.isParent) { var sub = document.createElement('ul'); li.appendChild(sub); load(sub, n.id); }
		});
	});
}
load(document.getElementById('tree'), '');
</script>
</body></html>
