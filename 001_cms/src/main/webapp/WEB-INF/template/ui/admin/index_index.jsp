<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8"%>
<%@ include file="/WEB-INF/template/ui/user/inc.jspf"%>
<h1>管理中心</h1>
<p>${fn:escapeXml(loginAdmin.name)} | <a href="i_user!view.gen" target="main">我的账号</a> | <a href="i_user!password.gen" target="main">修改密码</a> | <a href="i_user!list.gen" target="main">登录日志</a> | <a href="${ctx}/user!logout.gen?redirectUrl=${ctx}/user!admin.gen">退出</a></p>
<table><tr><td valign="top" style="width:200px"><ul id="menu">
<c:forEach items="${purviewList}" var="p"><li><a href="#" onclick="return tree('${p.id}',this)">${fn:escapeXml(p.name)}</a><c:if test="${not empty p.url}"> <a href="${fn:startsWith(p.url,'/') || fn:startsWith(p.url,'http') ? '' : ctx.concat('/')}${p.url}" target="main">&raquo;</a></c:if><ul id="c${p.id}"></ul></li></c:forEach>
</ul></td><td valign="top"><iframe name="main" style="width:900px;height:640px;border:0"></iframe></td></tr></table>
<script>
function href(u){return /^(\/|http)/.test(u)?u:'${ctx}/'+u;}
function tree(id,a){var ul=document.getElementById('c'+id);if(ul.childNodes.length){ul.innerHTML='';return false;}
fetch('${ctx}/user!treeJSON.gen?genre=admin&id='+id,{credentials:'same-origin'}).then(function(r){return r.json();}).then(function(l){
l.forEach(function(n){if(n.isHide==1)return;var li=document.createElement('li');var x=document.createElement('a');x.textContent=n.name;
if(n.isParent){x.href='#';x.onclick=function(){return tree(n.id,x);};}else{x.href=href(n.url||'');x.target='main';}
li.appendChild(x);var c=document.createElement('ul');c.id='c'+n.id;li.appendChild(c);ul.appendChild(li);});});return false;}
</script>
</body></html>
