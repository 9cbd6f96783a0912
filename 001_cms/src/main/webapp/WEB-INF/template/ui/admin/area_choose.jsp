<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>选择地区<c:if test="${not empty tree}"> - ${fn:escapeXml(tree.name)}</c:if></h1>
<ul id="c"></ul>
<script>
function pick(n){var w=window.opener||window.parent;if(w.chooseComplete)w.chooseComplete(n.id,n.name);return false;}
function tree(id,ul){if(ul.childNodes.length&&id){ul.innerHTML='';return false;}
fetch('area!listJSON.gen'+(id?'?id='+id:''),{credentials:'same-origin'}).then(function(r){return r.json();}).then(function(l){
l.forEach(function(n){var li=document.createElement('li');var x=document.createElement('a');x.href='#';x.textContent=n.name;var c=document.createElement('ul');
x.onclick=function(){return n.isParent?tree(n.id,c):pick(n);};var p=document.createElement('a');p.href='#';p.textContent=' 选择';p.onclick=function(){return pick(n);};
li.appendChild(x);li.appendChild(p);li.appendChild(c);ul.appendChild(li);});});return false;}
tree('${tree.id}',document.getElementById('c'));
</script>
</body></html>
