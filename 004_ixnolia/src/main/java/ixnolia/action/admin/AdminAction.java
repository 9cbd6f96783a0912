/*
 * Manages back-office admins, where each admin is a User row, a UserDetail row and an Admin row
 * that share one id. save validates the form and creates all three rows. update validates first
 * and then writes the User, then either updates the Admin row or creates one if the user had none.
 * list decorates each pager row with its user and role, and choose reuses list for a picker view.
 * delete and disabled refuse a selection as large as the whole admin count and skip the platform
 * manager id.
 */
package ixnolia.action.admin;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Browser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.Admin;
import ixnolia.entity.AdminRole;
import ixnolia.entity.Department;
import ixnolia.entity.User;
import ixnolia.entity.UserDetail;
import ixnolia.service.DepartmentService;
import ixnolia.service.UserDetailService;

/**
 * 管理员分配 BaseAdmin
 */
public class AdminAction extends BaseAdmin {

	private User user;
	private UserDetail userDetail;
	private Admin admin;
	private Department department;
	/**
	 * The service is fetched by bean name when the action object is built, and the other methods
	 * share it through this field.
	 */
	private UserDetailService userDetailService = (UserDetailService) FireImpl.getServiceImpl("userDetailServiceImpl");
	private DepartmentService departmentService = (DepartmentService) FireImpl.getServiceImpl("departmentServiceImpl");
	
	/**
	 * 创建
	 * 
	 * @return 字符串:字符串
	 */
	public String add() {
		setAttribute("adminRoleList",	adminRoleService.getList());
		return "input";
	}
	
	/**
	 * 编辑
	 * 
	 * @return 字符串:字符串
	 */
	public String edit() {
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));			// ID不能为空
			return "error";
		}
		// The parameter check reads the raw "id", but the lookups use the bound id field, and
		// Admin and User are both fetched by that same id.
		this.user = (User) userService.get(this.id);
		setAttribute("user",		this.user);
		this.admin = (Admin) adminService.get(this.id);
		// A user without an Admin row reaches the view with a null admin, and the department
		// lookup is skipped.
		if(this.admin !=  null) {
			this.admin.setDepartment((Department) departmentService.get(this.admin.getDepartmentId()));
		}
		setAttribute("admin",		this.admin);
		setAttribute("adminRoleList",	adminRoleService.getList());
		return "edit";
	}
	
	/**
	 * 列表
	 * 
	 * @return 字符串:字符串
	 */
	public String list() {
		Map<String, String> parameterMap = getParameterMap(false);
		// The default sort applies only when the request gives no orderBy, and the column
		// expression goes to the service unchanged.
		if(Grapes.isEmpty(getParameter("orderBy"))) {
			parameterMap.put("orderBy", "time is null,time");
			parameterMap.put("order", "desc");
		}
		this.pager = adminService.findPager(parameterMap, this.pager);
		if(this.pager.getResults() != null) {
			// 管理员
			Map<Object, Object> userMap = new HashMap<Object, Object>();
			// 角色
			Map<Object, Object> adminRoleMap = new HashMap<Object, Object>();
			String id = null;
			String roleId = null;
			// Each result row is a map carrying at least "id" and "roleId", and the user and role
			// objects are added to that same map.
			for(Map map : (List<Map>) (List) this.pager.getResults()){
				id = (String) map.get("id");
				roleId = (String) map.get("roleId");
				// 用户
				if(!userMap.containsKey(id)) {
					userMap.put(id, userService.get(id));
				}
				map.put("user", userMap.get(id));
				// 角色
				if(!adminRoleMap.containsKey(roleId)) {
					adminRoleMap.put(roleId, adminRoleService.get(roleId));
				}
				map.put("adminRole", adminRoleMap.get(roleId));
			}
		}
		setAttribute("pager",		this.pager);
		setAttribute("adminRoleList",	adminRoleService.getList());
		return "list";
	}
	
	/**
	 * 列表选择
	 * 
	 * @return 字符串:字符串
	 */
	public String choose() {
		// 调用
		list();
		// list() has already set the pager and role attributes; only the view name differs.
		return "choose";
	}
	
	/**
	 * 删除
	 * 
	 * @return 字符串:字符串
	 */
	public String delete() {
		// The count covers all selected ids, including ones that are then skipped. With 3 admins
		// in total, selecting all 3 is refused, while selecting 2 deletes them.
		int count = this.ids.length;
		if(count >= adminService.getCount()) {				// 至少保留一条数据
			addActionError(getMessageValue("global.retain_one_data"));
			return "error";
		}
		
		for(String id : this.ids){				
			// 平台管理员不可删除
			if(!id.equals(Admin.PLAT_MANAGER_ID)) {
				// Ids are deleted one by one, so any deletions before an exception thrown partway
				// through stay done.
				adminService.delete(id);
			}
		}
		return "success";
	}
	
	/**
	 * 禁用
	 * 
	 * @return 字符串:字符串
	 */
	public String disabled() {
		int count = this.ids.length;
		// Same guard as delete: at least one admin must be left out of the selection.
		if(count >= adminService.getCount()) {
			addActionError(getMessageValue("global.retain_one_data"));	// 至少保留一条数据
			return "error";
		}
		for(String id : this.ids){				
			// 管理员
			this.admin = (Admin) adminService.get(id);
			// Unknown ids and the platform manager are passed over without any error.
			if(this.admin != null && !id.equals(Admin.PLAT_MANAGER_ID)) {
				this.admin.setIsDisabled(1);
				adminService.update(this.admin);
			}
		}
		return "success";
	}
	
	/**
	 * 取消禁用
	 * 
	 * @return 字符串:字符串
	 */
	public String undisabled() {
		// Re-enabling cannot leave zero usable admins, so no count guard or platform-manager
		// exclusion is applied here.
		for(String id : this.ids){				
			// 管理员
			this.admin = (Admin) adminService.get(id);
			if(this.admin != null) {
				this.admin.setIsDisabled(0);
				adminService.update(this.admin);
			}
		}
		return "success";
	}

	/**
	 * 保存
	 * 
	 * @return 字符串:字符串
	 */
	public String save() {
		String roleId = null;
		String departmentId = null;
		String name = null;
		String remark = null;
		int isDisabled = 0;			// 禁用
		String nickname = null;
		String password = null;
		String salt = null;
		String username = null;
		String email = null;
		String mobile = null;
		String ip = null;
		long time = 0l;
		// 角色
		AdminRole adminRole = null;
		// A missing or unknown roleId falls back to the default role. If there is no default role
		// either, roleId stays null.
		if(Grapes.isNotEmpty(getParameter("roleId"))) {
			adminRole = (AdminRole) adminRoleService.get(getParameter("roleId"));
		}
		if(adminRole == null) {
			adminRole = adminRoleService.getIsDefault();
		}
		if(adminRole != null) {
			roleId = adminRole.getId();
		}
		// 部门
		if(Grapes.isNotEmpty(getParameter("departmentId"))) {
			this.department = (Department) departmentService.get(getParameter("departmentId"));
			if(this.department == null) {
				addActionError(getMessageValue("usercenter.department_not_exist"));	// 所属部门不存在
				return "error";
			}
			departmentId = this.department.getId();
		}
		if(Grapes.isEmpty(getParameter("name"))) {						// 姓名不能为空
			addActionError(getMessageValue("usercenter.name_not_empty"));
			return "error";
		}
		name = getParameter("name");
		remark = getParameter("remark");
		// A missing or non-numeric isDisabled parses as 0.
		isDisabled = Grapes.isInteger(getParameter("isDisabled"), 0);
		// 昵称取姓名
		nickname = name;
		if(Grapes.isEmpty(getParameter("password"))) {			// 密码不能为空
			addActionError(getMessageValue("usercenter.password_not_empty"));
			return "error";
		}
		password = getParameter("password");
		if(Grapes.isEmpty(getParameter("username"))) {
			username = null;
		}else{
			// Lowercasing happens before validation, so the format and duplicate checks see the
			// stored form.
			username = getParameter("username").toLowerCase();
		}
		if(Grapes.isEmpty(username)) {												// 用户名不能为空
			addActionError(getMessageValue("usercenter.username_not_empty"));
			return "error";
		}
		// The check helpers signal failure by returning "error". Here they get null as the first
		// argument, where update passes the id of the user being edited.
		if("error".equalsIgnoreCase(isRegexUsername(null, username))) {
			return "error";
		}
		if(Grapes.isEmpty(getParameter("email"))) {
			email = null;
		}else{
			email = getParameter("email").toLowerCase();
		}
		if(Grapes.isEmpty(email)) {												// 邮箱不能为空
			addActionError(getMessageValue("usercenter.email_not_empty"));
			return "error";
		}
		if("error".equalsIgnoreCase(isRegexEmail(null, email))) {
			return "error";
		}
		if(Grapes.isEmpty(getParameter("mobile"))) {
			mobile = null;
		}else{
			mobile = getParameter("mobile");
		}
		if(Grapes.isEmpty(mobile)) {													// 手机不能为空
			addActionError(getMessageValue("usercenter.mobile_not_empty"));
			return "error";
		}
		if("error".equalsIgnoreCase(isRegexMobile(null, mobile))) {
			return "error";
		}
		// One timestamp serves as both the user's registration time and the admin's creation time.
		ip = Browser.getIP(getRequest());
		time = Dates.getTimeMillis();
		// 创建密码盐
		salt = userService.getSalt();
		// 用户账号
		this.user = new User();
		this.user.setPassword(userService.getPassword(password, salt));
		this.user.setSalt(salt);
		this.user.setUsername(username);
		this.user.setEmail(email);
		// Email and mobile are marked verified straight away, with no verification step.
		this.user.setEmailVerify(1);
		this.user.setMobile(mobile);
		this.user.setMobileVerify(1);
		// Group "1" is the same group that update forces onto every edited admin user.
		this.user.setGroupId("1");
		// The inviter is the logged-in user who creates the admin.
		this.user.setInvite(getLoginUser().getId());
		this.user.setIsRepeated(Grapes.isInteger(getParameter("isRepeated"), 0));
		this.user.setRegIp(ip);
		this.user.setRegTime(time);
		this.user = (User) userService.save(this.user);
		// The UserDetail row is created only when the saved user came back with an id, but the
		// Admin row below is created either way.
		if(Grapes.isNotEmpty(this.user.getId())) {
			this.userDetail = new UserDetail();
			this.userDetail.setId(this.user.getId());
			this.userDetail.setNickname(nickname);																					// 昵称
			this.userDetail = (UserDetail) userDetailService.save(this.userDetail);
		}
		// 保存
		this.admin = new Admin();
		// Sharing the user's id is what lets edit, list and update find the User and the Admin
		// with one key.
		this.admin.setId(this.user.getId());
		this.admin.setName(name);
		this.admin.setRoleId(roleId);
		this.admin.setDepartmentId(departmentId);
		this.admin.setTime(time);
		this.admin.setRemark(remark);
		this.admin.setIsDisabled(isDisabled);
		this.admin = (Admin) adminService.save(this.admin);
		return "success";
	}

	/**
	 * 更新
	 * 
	 * @return 字符串:字符串
	 */
	public String update() {
		String roleId = null;
		String departmentId = null;
		String name = null;
		String remark = null;
		String email = null;
		String mobile = null;
		int isDisabled = 0;			// 禁用
		if(Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));			// ID不能为空
			return "error";
		}
		// 用户
		this.user = (User) userService.get(this.id);
		if(this.user == null) {
			addActionError(getMessageValue("global.user_not_exist"));		// 用户不存在
			return "error";
		}
		// 角色组频道 ID
		if(!"1".equals(this.user.getGroupId())) {		//  1 管理员
			// Editing through this action always moves the user into group "1".
			this.user.setGroupId("1");
		}
		// 邮箱
		if(Grapes.isEmpty(getParameter("email"))) {
			email = null;
		}else{
			email = getParameter("email").toLowerCase();
		}
		// A blank email or mobile keeps the stored value, and only a supplied value is checked and
		// replaced.
		if(Grapes.isNotEmpty(email)) {
			if("error".equalsIgnoreCase(isRegexEmail(this.id, email))) {
				return "error";
			}
			this.user.setEmail(email);
		}
		// 手机
		if(Grapes.isEmpty(getParameter("mobile"))) {
			mobile = null;
		}else{
			mobile = getParameter("mobile");
		}
		if(Grapes.isNotEmpty(mobile)) {
			if("error".equalsIgnoreCase(isRegexMobile(this.id, mobile))) {
				return "error";
			}
			this.user.setMobile(mobile);
		}
		// 重复
		if(Grapes.isNotEmpty(getParameter("isRepeated"))) {
			this.user.setIsRepeated(Grapes.isInteger(getParameter("isRepeated"), 0));
		}
		// 角色
		AdminRole adminRole = null;
		if(Grapes.isNotEmpty(getParameter("roleId"))) {
			adminRole = (AdminRole) adminRoleService.get(getParameter("roleId"));
		}
		if(adminRole == null) {
			adminRole = adminRoleService.getIsDefault();
		}
		if(adminRole != null) {
			roleId = adminRole.getId();
		}
		// 部门
		if(Grapes.isNotEmpty(getParameter("departmentId"))) {
			this.department = (Department) departmentService.get(getParameter("departmentId"));
			if(this.department == null) {
				addActionError(getMessageValue("usercenter.department_not_exist"));	// 所属部门不存在
				return "error";
			}
			departmentId = this.department.getId();
		}
		// 姓名
		if(Grapes.isEmpty(getParameter("name"))) {
			addActionError(getMessageValue("usercenter.name_not_empty"));	// 姓名不能为空
			return "error";
		}
		name = getParameter("name");
		// 备注
		remark = getParameter("remark");
		// 禁用
		isDisabled = Grapes.isInteger(getParameter("isDisabled"), 0);
		// 用户账号
		userService.update(this.user);
		// 管理员
		this.admin = (Admin) adminService.get(this.id);
		// Editing a user who has no Admin row promotes them by creating one, timestamped now.
		if(this.admin == null) {
			this.admin = new Admin();
			this.admin.setId(this.user.getId());
			this.admin.setRoleId(roleId);
			this.admin.setDepartmentId(departmentId);
			this.admin.setName(name);
			this.admin.setTime(Dates.getTimeMillis());		// 创建时间
			this.admin.setRemark(remark);
			this.admin.setIsDisabled(isDisabled);			// 禁用
			this.admin = (Admin) adminService.save(this.admin);
		}else{
			this.admin.setRoleId(roleId);
			this.admin.setDepartmentId(departmentId);
			this.admin.setName(name);
			this.admin.setRemark(remark);
			// The platform manager's disabled flag is never changed here, whatever the form sends.
			if(!this.id.equals(Admin.PLAT_MANAGER_ID)) this.admin.setIsDisabled(isDisabled);				// 禁用
			adminService.update(this.admin);
		}
		return "success";
	}
	
	/**
	 * Never returns null: on first access it creates and keeps an empty User, and getUserDetail
	 * and getAdmin below do the same.
	 */
	protected User getUser() {
		if(this.user == null) {
			this.user = new User();
		}
		return this.user;
	}
	
	protected UserDetail getUserDetail() {
		if(this.userDetail == null) {
			this.userDetail = new UserDetail();
		}
		return this.userDetail;
	}
	
	protected Admin getAdmin() {
		if(this.admin == null) {
			this.admin = new Admin();
		}
		return this.admin;
	}

}
