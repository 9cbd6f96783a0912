/*
 * Handles a web user center's account actions: login pages and submits (form, admin and token),
 * logout, registration, two-step password recovery, and JSON endpoints for verification, unread
 * messages and a permission tree. The JSON variants call the page methods and turn their
 * "success"/"error" strings into json responses. Form, admin and token login all pass through
 * loginInternal. loginInternal records outcomes with saveLoginLog and, for non-token logins,
 * finishes with keepLoginSession and syncUms. Results reach views through setAttribute and the
 * redirect URL, and the user, userDetail and admin fields carry the entities the current request
 * worked on.
 */
package ixnolia.action;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.tools.Browser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import ixnolia.entity.Admin;
import ixnolia.entity.AdminRole;
import ixnolia.entity.LoginLog;
import ixnolia.entity.Online;
import ixnolia.entity.Purview;
import ixnolia.entity.SysUms;
import ixnolia.entity.SysUmsUser;
import ixnolia.entity.Ums;
import ixnolia.entity.User;
import ixnolia.entity.UserDetail;
import ixnolia.entity.UserGroup;
import ixnolia.entity.UserToken;
import ixnolia.service.LoginLogService;
import ixnolia.service.SysUmsService;
import ixnolia.service.SysUmsUserService;
import ixnolia.service.UmsService;
import ixnolia.service.UserDetailService;

/**
 * Builds on UserCenter, which supplies the helpers used here without definition, such as
 * userConfig, userService, getLoginUser, checkCaptcha, isVerify, json and the redirect setters.
 * The public methods act as request handlers that return either a result name for a view or a JSON
 * string built by json().
 */
public class UserAction extends UserCenter {

	/**
	 * Default destinations after a successful login: login() sets the user center one, and admin()
	 * replaces it with the admin console one.
	 */
	protected String userIndexUrl = "user/user!index.gen"; //前台用户中心
	protected String adminIndexUrl = "admin/index.gen"; //后台管理中心		
		
	/**
	 * Entity fields shared between methods: loginInternal, registerSubmit and the recovery methods
	 * assign user, and saveLoginLog and keepLoginSession read it afterwards, so they depend on it
	 * being set earlier in the same flow.
	 */
	protected User user;								//用户
	protected UserDetail userDetail;					//用户详细
	protected Admin admin;								//管理员
	
	/**
	 * Services are looked up by bean name from the FireImpl registry when the action is
	 * constructed; each cast assumes the name maps to the matching interface.
	 */
	protected UserDetailService userDetailService = (UserDetailService)FireImpl.getServiceImpl("userDetailServiceImpl");
	protected UmsService umsService = (UmsService)FireImpl.getServiceImpl("umsServiceImpl");
	protected SysUmsService sysUmsService = (SysUmsService)FireImpl.getServiceImpl("sysUmsServiceImpl");
	protected SysUmsUserService sysUmsUserService = (SysUmsUserService)FireImpl.getServiceImpl("sysUmsUserServiceImpl");
	protected LoginLogService loginLogService = (LoginLogService)FireImpl.getServiceImpl("loginLogServiceImpl");
	
	public UserAction() {}
		
	/**
	 * 用户登录
	 * 
	 * @return - 登录表单
	 */
	public String login() {				
		//判断登录是否关闭
		boolean isAllow = Grapes.getBoolean(userConfig.getMaps("login@status"));
		// Reads the same login@status switch that loginInternal enforces; here it only decides
		// what the form shows, and a closed login exposes the configured reason as close.
		if(!isAllow) {//登录已关闭
			setAttribute("close", userConfig.getMaps("login.close")); //关闭原因
		}
		setAttribute("isAllow", isAllow); //是否允许登录	
		// Tells the view whether to render a captcha; loginInternal checks the same
		// login.captcha@status key, but only for non-token logins.
		setAttribute("isCaptcha", Grapes.getBoolean(userConfig.getMaps("login.captcha@status")));
		// Exposes the user center as the post-login destination; admin() overwrites this right
		// after calling login().
		setRedirectUrl(userIndexUrl);
		return "login";
	}
	
	/**
	 * 用户登录提交
	 * 
	 * @return - 移转
	 */
	public String loginSubmit() {	
		// The redirect is read before loginInternal runs because loginInternal may replace it with
		// the host URL when login is closed; on success the saved target is put back.
		String redirectUrl = getRedirectUrl();
		String result = loginInternal(false);
		// Only a result equal to "error", ignoring case, sends the user back to loginUrl; every
		// other result, such as a captcha result passed up by loginInternal, keeps the saved
		// redirect.
		if("error".equalsIgnoreCase(result)) {//登录失败			
			setRedirectUrl(loginUrl);
		}else {
			setRedirectUrl(redirectUrl);
		}
		return result;
	}

	/**
	 * 管理员登录
	 * 
	 * @return - 登录表单
	 */
	public String admin() {		
		// Reuses login() for the closed-login and captcha attributes, then overrides its redirect
		// so a successful admin login lands on adminIndexUrl.
		login();		
		setRedirectUrl(adminIndexUrl);
		return "admin";
	}
	
	/**
	 * 管理员登录提交
	 * 
	 * @return - 移转
	 */
	public String adminSubmit() {	
		// Runs the ordinary submit flow; only the failure redirect differs, pointing to the admin
		// login page instead of loginUrl.
		String result = loginSubmit();	
		if("error".equalsIgnoreCase(result)) {//登录失败			
			setRedirectUrl(loginAdminUrl);
		}
		return result;
	}
	
	/**
	 * Token登录
	 * 
	 * @return - 信息
	 */
	public String token() {
		// Token login skips the captcha, the repeat-login check, keepLoginSession and syncUms
		// inside loginInternal, so no login cookies are written; on success the response carries
		// the token details instead.
		String result = loginInternal(true);
		if("success".equalsIgnoreCase(result)) {//登录成功					
			// getUserToken is asked for the record of the user just set by loginInternal; if it
			// yields null, the method falls through to the generic failure JSON even though the
			// credentials passed.
			UserToken userToken = getUserToken(getLoginUser());
			if(userToken != null) {
				Map map = new HashMap();
				map.put("token", userToken.getToken());        //Token内容			
				map.put("time", userToken.getTokenTime());     //获得时间		
				map.put("expiry", userToken.getTokenExpiry()); //过期时间			
				// Each successful token login increments the record's use count and persists it
				// before replying, e.g. a count of 4 is saved as 5.
				userToken.setCount(userToken.getCount() + 1); //更新次数
				userTokenService.update(userToken); //更新		
				return json(true, getMessageValue("usercenter.login_success"), map);
			}
			
		}			
		// Reached both when loginInternal fails and when no token record exists; the generic
		// login_error message is passed to getActionErrors to build the reply.
		return json(false, getActionErrors(getMessageValue("usercenter.login_error")));
	}
	
	/**
	 * 登录提交JSON
	 * 
	 * @return - {status:'移转'; message:'消息'; }
	 */
	public String loginSubmitJSON() {			
		// Wraps the form submit, so the same redirect side effects happen; only "success" counts,
		// and any other result becomes a false status.
		if("success".equalsIgnoreCase(loginSubmit())) {//登录成功
			return json(true, getMessageValue("usercenter.login_success"));
		}		
		return json(false, getActionErrors(getMessageValue("usercenter.login_error")));
	}
	
	/**
	 * 是否登录JSON
	 * 
	 * @return - json
	 */
	public String isLoginJSON() {
		// All four keys are pre-filled with empty strings so the response has the same shape
		// whether or not someone is logged in.
		Map map = new HashMap();	
		map.put("id", "");
		map.put("username", "");
		map.put("avatar", "");
		map.put("groupId", "");		
		User loginUser = getLoginUser();
		if(loginUser != null) {//已登录
			map.put("id", loginUser.getId());
			map.put("username", loginUser.getUsername());
			map.put("avatar", loginUser.getSmallAvatarUrl());
			map.put("groupId", loginUser.getGroupId());
			return json(Status.TRUE, null, map);
		}else {//未登录		
			// With no login user found, the username cookie and the session are cleared so
			// leftover client state does not outlive the login.
			removeCookie("username");
			//Session退出
			clearSession();
		}		
		return json(Status.FALSE, null, map);
	}
	

	/**
	 * 退出
	 * 
	 * @return - 退出后转向
	 */
	public String logout() {
		//移除COOKIE
		removeCookie("userId");
		//移除SESSION
		removeSession("userId");
		removeCookie("username");
		//Session退出
		clearSession();
		//设置重定向链接
		if(Grapes.isEmpty(getRedirectUrl())) {//#空      
			// An empty redirect falls back to the host URL; a redirect supplied by the caller is
			// kept.
			setRedirectUrl(getHostUrl());//设置重定向
		}
		//退出成功
		addActionMessage(getMessageValue("usercenter.logout_success"));
		return "success";
	}
	
	/**
	 * JSON退出
	 * 
	 * @return - {status:'移转'; message:'消息'; }
	 */
	public String logoutJSON() {
		// logout() returns "success" unconditionally in this class, so this reports TRUE after the
		// cookies and session are cleared.
		if("success".equalsIgnoreCase(logout())) {//退出成功
			return json(Status.TRUE, getMessageValue("usercenter.logout_success"));	
		}
		return json(Status.FALSE, getActionErrors(getMessageValue("usercenter.logout_error")));
	}
	
	/**
	 * 注册协议
	 * 
	 * @return - 提示
	 */
	public String protocol() {				
		// Shows the configured protocol text on its own page; register() exposes the same text
		// only while registration is open.
		setAttribute("protocol", userConfig.getMaps("register.protocol"));	
		return "protocol";
	}
	
	/**
	 * 用户注册
	 * 
	 * @return - 注册表单
	 */
	public String register() {		
		//判断注册是否关闭
		boolean isAllow = Grapes.getBoolean(userConfig.getMaps("register@status"));
		// When registration is closed, the view gets the configured reason and no protocol text;
		// when it is open, only the protocol is set.
		if(!isAllow) {//注册已关闭
			setAttribute("close", userConfig.getMaps("register.close")); //关闭原因
		}else {			
			//注册协议
			setAttribute("protocol", userConfig.getMaps("register.protocol"));	
		}		
		setAttribute("isAllow", isAllow); //是否允许注册					
		return "register";
	}
	
	/**
	 * 注册提交
	 * 
	 * @return - 移转
	 */
	public String registerSubmit() {		
		//设置移转			
		String redirectUrl = getRedirectUrl();
		//设置移转
		setRedirectUrl(registerUrl);

		//判断注册是否关闭
		boolean isAllow = Grapes.getBoolean(userConfig.getMaps("register@status"));		
		// The caller's redirect was saved and replaced with registerUrl just above, so every early
		// error return goes back to the form. Success restores the saved target, and a closed
		// registration sends the user to the host instead.
		if(!isAllow) {//注册已关闭
			//设置移转
			setRedirectUrl(getHost());
			///注册已关闭
			addActionError(getMessageValue("usercenter.register_close"));
			return "error";
		}
		
		//IP
		String ip = Browser.getIP(getRequest());		
		//允许注册的IP
		String allowIP = userConfig.getMaps("register.allowip");
		//禁止注册的IP
		String denyIP = userConfig.getMaps("register.denyip");
		//是否允许注册的IP，如果设置了允许注册的IP
		//IP不在集合内，则注册失败
		if(Grapes.isNotEmpty(allowIP) && !Browser.isCollection(allowIP, ip)) {			
			//注册失败，不在允许注册的IP范围内
			addActionError(getMessageValue("usercenter.register_not_allow_ip", new Object[]{ip}));		
			// An allow list only restricts when it is configured; an empty allowip value lets
			// every address through to the deny check.
			return "error";
		}
		//是否禁止注册的IP，如果已设置了禁止的IP
		//IP在集合内，则注册失败
		if(Grapes.isNotEmpty(denyIP) && Browser.isCollection(denyIP, ip)) {						
			//注册失败，已被禁止注册
			addActionError(getMessageValue("usercenter.register_deny_ip", new Object[]{ip}));						
			// Deny is tested after allow, so an address on both lists is refused.
			return "error";
		}
		
		//移转		
		String result = null;		
		//数据定义
		String nickname = null;
		// password holds the plain parameter until it is replaced by its salted hash just before
		// the user is built.
		String password = null;
		String mode = null;
		String username = null; //用户名
		String email = null;    //邮箱
		String mobile = null;   //手机		
		//数据定义
		String invite = null;
		String salt = null;		
		String emailVerify = null;
		String mobileVerify = null;
		// These flags stay 0 unless the matching cross verification succeeds, and they are stored
		// on the user as its verified markers.
		int emailVerifyed = 0;
		int mobileVerifyed = 0;
		
		//是否同意协议
		if(!Grapes.getBoolean(getParameter("isAgree"))) {
			//您需要同意注册协议才能进行注册
			addActionError(getMessageValue("usercenter.register_is_agree"));
			return "error";
		}		
		//检查昵称
		if(Grapes.isEmpty(getParameter("nickname"))) {
			//请输入昵称
			addActionError(getMessageValue("usercenter.nickname_not_empty"));
			return "error";
		}
		nickname = getParameter("nickname");
		//检查密码
		if(Grapes.isEmpty(getParameter("password"))) {
			//密码不能为空
			addActionError(getMessageValue("usercenter.password_not_empty"));
			return "error";
		}
		password = getParameter("password");
		//是否是有效模式
		if(Grapes.isEmpty(getParameter("mode"))) {//为空
			//注册模式不能为空
			addActionError(getMessageValue("usercenter.register_mode_not_empty"));
			return "error";
		}
		// The mode must be listed in registerModes and also be enabled in config. The config keys
		// for every later step are built from it, e.g. a mode value m reads
		// register.mode.m.captcha@status.
		if(!registerModes.contains(getParameter("mode"))) {//不存在
			//注册模式错误
			addActionError(getMessageValue("usercenter.register_mode_error"));
			return "error";
		}
		mode = getParameter("mode");
		
		//是否允许该模式注册
		if(!Grapes.getBoolean(userConfig.getMaps("register.mode."+mode+"@status"))) {
			//无此注册模式
			addActionError(getMessageValue("usercenter.register_mode_status_error"));
			return "error";
		}
		
		//注册验证
		boolean isCaptcha = Grapes.getBoolean(userConfig.getMaps("register.mode."+mode+".captcha@status"));		
		if(isCaptcha) {//需验证
			//检查验证
			result = checkCaptcha(); //检查验证
			// checkCaptcha returns null when the captcha passes; any non-null result is returned
			// unchanged as this action's result.
			if(result != null) {//验证有误
				return result;
			}
		}
		//用户名，未填写则为空
		username = Grapes.isEmpty(getParameter("username")) ? null : getParameter("username").toLowerCase();
		//是否需要用户名
		boolean isUsername = Grapes.getBoolean(userConfig.getMaps("register.mode."+mode+".required.username@status"));
		// The username is lowercased before any check, so stored usernames are lowercase. When the
		// mode does not require a username, a supplied one is still saved as given, in lowercase.
		if(isUsername) {//需要
			//检查用户名
			if(Grapes.isEmpty(username)) {
				//用户名不能为空
				addActionError(getMessageValue("usercenter.username_not_empty"));
				return "error";
			}
			//是否需正则验证
			if(Grapes.getBoolean(userConfig.getMaps("register.mode."+mode+".required.username.verify.regex"))) {//需正则验证
				//验证用户名
				result = isRegexUsername(null, username);
				// isRegexUsername receives a null user id because no account exists yet; only an
				// "error" result stops registration.
				if("error".equalsIgnoreCase(result)) {
					return "error";
				}
			}						
		}
		//邮箱，未填写则为空
		email = Grapes.isEmpty(getParameter("email")) ? null : getParameter("email").toLowerCase();
		//是否需要邮箱
		boolean isEmail = Grapes.getBoolean(userConfig.getMaps("register.mode."+mode+".required.email@status"));
		if(isEmail) {//需要
			//检查邮箱
			if(Grapes.isEmpty(email)) {
				//邮箱不能为空
				addActionError(getMessageValue("usercenter.email_not_empty"));
				return "error";
			}
			//是否需正则验证
			if(Grapes.getBoolean(userConfig.getMaps("register.mode."+mode+".required.email.verify.regex"))) {//需正则验证
				//验证邮箱
				result = isRegexEmail(null, email);
				if("error".equalsIgnoreCase(result)) {
					return "error";
				}
			}						
			//是否需要交叉验证
			boolean isCross = Grapes.getBoolean(userConfig.getMaps("register.mode."+mode+".required.email.verify.cross"));
			// Cross verification checks the submitted emailVerify value for this address through
			// isVerify; passing sets emailVerifyed so the new user is saved as email-verified.
			if(isCross) {//需要交叉验证
				//检查验证
				if(Grapes.isEmpty(getParameter("emailVerify"))) {
					//验证值不能为空
					addActionError(getMessageValue("usercenter.verify_value_not_empty"));
					return "error";
				}
				emailVerify = getParameter("emailVerify");
				//验证邮箱
				result = isVerify(null, email, emailVerify, true);
				if("error".equalsIgnoreCase(result)) {
					return "error";
				}
				//设置已验证
				emailVerifyed = 1;
			}
		}
		//手机，未填写则为空
		mobile = Grapes.isEmpty(getParameter("mobile")) ? null : getParameter("mobile");
		//是否需要手机
		boolean isMobile = Grapes.getBoolean(userConfig.getMaps("register.mode."+mode+".required.mobile@status"));
		// Unlike username and email, the mobile number is not lowercased; its required, regex and
		// cross checks mirror the email branch with the mobile keys.
		if(isMobile) {//需要
			//检查手机
			if(Grapes.isEmpty(mobile)) {
				//手机号不能为空
				addActionError(getMessageValue("usercenter.mobile_not_empty"));
				return "error";
			}
			//是否需正则验证
			if(Grapes.getBoolean(userConfig.getMaps("register.mode."+mode+".required.mobile.verify.regex"))) {//需正则验证
				//验证手机号
				result = isRegexMobile(null, mobile);
				if("error".equalsIgnoreCase(result)) {
					return "error";
				}
			}						
			//是否需要交叉验证
			boolean isCross = Grapes.getBoolean(userConfig.getMaps("register.mode."+mode+".required.mobile.verify.cross"));
			if(isCross) {//需要交叉验证
				//检查验证
				if(Grapes.isEmpty(getParameter("mobileVerify"))) {
					//验证值不能为空
					addActionError(getMessageValue("usercenter.verify_value_not_empty"));
					return "error";
				}
				mobileVerify = getParameter("mobileVerify");
				//验证手机
				result = isVerify(null, mobile, mobileVerify, true);
				if("error".equalsIgnoreCase(result)) {
					return "error";
				}
				//设置已验证
				mobileVerifyed = 1;
			}
		}
		
		//注册时间
		long time = Dates.getTimeMillis();
		//盐章
		salt = userService.getSalt();
		//密码加密
		password = userService.getPassword(password, salt);
		//设置用户		
		user = new User();		
		// A fresh salt is drawn for each registration and only userService.getPassword(plain,
		// salt) is stored; password recovery uses the same pair of calls, and isPasswordJSON
		// recomputes the hash with the stored salt.
		user.setPassword(password); 		//密码
		user.setSalt(salt); 				//加密字符
		user.setUsername(username); 		//用户名
		user.setEmail(email); 				//电邮
		user.setEmailVerify(emailVerifyed); //邮件已验证
		user.setMobile(mobile); 			//手机
		user.setMobileVerify(mobileVerifyed); //手机已验证
		
		//得到默认用户组
		UserGroup defaultGroup = userGroupService.getIsDefault();
		// Without a default group, the user is saved with no group id set here.
		if(Grapes.isNotEmpty(defaultGroup)) {//有默认用户组
			user.setGroupId(defaultGroup.getId()); //用户组ID
		}
		
		//邀请
		if(Grapes.isNotEmpty(getParameter("invite"))) {
			// The invite value is stored as given, and only when the parameter is non-empty.
			invite = getParameter("invite");
			user.setInvite(invite);
		}
		//注册IP
		user.setRegIp(ip);
		//注册时间
		user.setRegTime(time);		
		//保存用户
		user = userService.save(user);
				
		//设置用户详细		
		if(Grapes.isNotEmpty(user.getId())) {										
			// The detail row shares the user's id and is written only when save returned a user
			// with an id. Starting credit, score and gold come from the mode's config, with 0
			// passed as the fallback to Grapes.isInteger.
			userDetail = new UserDetail();
			userDetail.setId(user.getId()); //ID
			//用户详细
			userDetail.setNickname(nickname); 
			//默认余额
			userDetail.setCredit(Grapes.isInteger(userConfig.getMaps("register.mode."+mode+".default.credit"), 0));			
			//默认积分
			userDetail.setScore(Grapes.isInteger(userConfig.getMaps("register.mode."+mode+".default.score"), 0));		
			//默认金币
			userDetail.setGold(Grapes.isInteger(userConfig.getMaps("register.mode."+mode+".default.gold"), 0));
			//保存详细
			userDetail = userDetailService.save(userDetail);				
		}
		
		//注册群组1，也就是系统管理员组
		if("1".equals(user.getGroupId())) {
			// A user placed in group id "1" also gets an Admin record with the same id, named
			// after the nickname and given the default admin role when one exists.
			admin = new Admin();
			admin.setId(user.getId());
			admin.setName(nickname); //名称
			//得到默认的管理角色
			AdminRole defaultRole = adminRoleService.getIsDefault();
			if(Grapes.isNotEmpty(defaultRole)) {//#空
				//默认属性
				admin.setRoleId(defaultRole.getId());
			}
			admin.setTime(time);
			//保存管理员
			admin = adminService.save(admin);
		}
		
		//返回到页面
		setAttribute("user", user);
		
		//重置转向		
		setRedirectUrl(redirectUrl);
		//注册成功
		addActionMessage(getMessageValue("usercenter.register_success"));		
		// The saved user is exposed to the view, and the redirect captured at the start is
		// restored before reporting success.
		return "success";
	}
	
	/**
	 * JSON注册提交
	 * 
	 * @return - JSON
	 */
	public String registerSubmitJSON() {	
		//JSON
		String result = registerSubmit();
		if("success".equalsIgnoreCase(result)) {//成功
			return json(true, getMessageValue("usercenter.register_success"));	
		}
		return json(false, getActionErrors(getMessageValue("usercenter.register_error")));
	}
	
	/**
	 * 密码找回
	 * 
	 * @return - 密码找回表单页面
	 */
	public String passwordRecover() {		
		// Step 1 of recovery; passwordRecoverVerify replies on the same view with step 2.
		setAttribute("step", 1);
		return "password_recover";
	}
	
	/**
	 * 密码找回校验
	 * 
	 * @return - 密码找回校验页面
	 */
	public String passwordRecoverVerify() {
		//用户名,邮件,手机
		String type = null;				
		String account = null; //验证账号
		String mode = null;	//验证模式	
		//匹配参数
		String result = checkCaptcha(); //检查验证
		// Recovery calls checkCaptcha unconditionally, unlike login and registration where config
		// decides.
		if(result != null) {//验证有误
			return result;
		}
		//是否存在
		if(Grapes.isEmpty(getParameter("account"))) {
			//账号不能为空
			addActionError(getMessageValue("usercenter.account_not_empty"));
			return "error";
		}
		//是否有效类型：用户名,邮件,手机
		type = getAccountType(getParameter("account"));
		// getAccountType classifies the raw account as username, email or mobile; an empty result
		// means none fitted, and the request fails before any lookup.
		if(Grapes.isEmpty(type)) {//空
			//账号类型错误
			addActionError(getMessageValue("usercenter.account_type_error"));
			return "error";
		}
		//得到账号
		account = getParameter("account").toLowerCase().trim();		
		//是否存在
		if(Grapes.isEmpty(getParameter("mode"))) {
			//找回模式不能为空
			addActionError(getMessageValue("usercenter.recover_mode_not_empty"));
			return "error";
		}
		//检查模式
		if(!recoverModes.contains(getParameter("mode"))) {//模式错误
			//找回模式错误
			addActionError(getMessageValue("usercenter.recover_mode_error"));
			return "error";
		}
		//模式
		mode = getParameter("mode");
		
		//根据账号类型确定用户
		user = new User();
		// The lookup uses the lowercased, trimmed account with the finder matching its type.
		if("username".equalsIgnoreCase(type)) {//用户名		
			user = userService.getUsername(account);
		}else if("email".equalsIgnoreCase(type)) {//邮件			
			user = userService.getEmail(account);
		}else if("mobile".equalsIgnoreCase(type)) {//手机
			user = userService.getMobile(account);
		}		
		if(user == null) {//用户不存在
			//用户不存在
			addActionError(getMessageValue("usercenter.user_not_exist"));
			return "error";
		}				
		//是否已发送验证邮件或短信
		boolean isVerify = false;
		//key
		String key = null;
		//邮箱找回
		if("email".equalsIgnoreCase(mode)) {
			// Mode and account type are independent: an account found by username can still
			// recover by email or mobile, as long as the user has that contact on file.
			key = user.getEmail(); //邮箱
			//邮箱判断
			if(Grapes.isEmpty(key)) {//空
				//找回密码的邮箱为空，你无法通过邮箱找回
				addActionError(getMessageValue("usercenter.recover_email_empty"));
				return "error";
			}			
			//发送验证邮件
			isVerify = sendVerifyMail(key);
			if(isVerify) {//已发送
				//隐藏部分邮箱
				String[] keys = key.split("@");
				// Only local parts of 7 or more characters are masked, via replaceCharCenter with
				// 3 as its count argument; a 5-character local part is shown in full. The split
				// relies on the stored email containing "@".
				if(keys[0].length() >= 7) {//长度不少于7
					key = Grapes.replaceCharCenter(keys[0],'*',3)+"@"+keys[1];
				}
			}			
		}else
		//手机找回
		if("mobile".equalsIgnoreCase(mode)) {
			key = user.getMobile(); //手机
			//手机判断
			if(Grapes.isEmpty(key)) {//空
				//找回密码的手机为空，你无法通过手机找回
				addActionError(getMessageValue("usercenter.recover_mobile_empty"));
				return "error";
			}
			//发送验证短信	
			isVerify = sendVerifySMS(key);
			// Mobile masking is delegated to Grapes.replaceChar with the arguments 3 and 4.
			if(isVerify) {//已发送
				//隐藏部分手机号
				key = Grapes.replaceChar(key,'*',3, 4);
			}
		}else {//无此模式
			//找回模式错误
			addActionError(getMessageValue("usercenter.recover_mode_error"));
			// Reached only if recoverModes holds a value other than email or mobile, since the
			// mode was already checked against that list.
			return "error";
		}
		//返回前台
		setAttribute("isVerify", isVerify); //是否已发送验证邮件或短信		
		setAttribute("key", key); //邮箱或手机		
		setAttribute("step", 2); //下一步		
		return "password_recover";
	}
	/**
	 * 密码修改
	 * 
	 * @return - 密码修改成功
	 */
	public String passwordRecoverModify() {
		//用户名,邮件,手机
		String type = null;				
		String account = null; //验证账号
		String mode = null;	//验证模式	
		String password = null; //新密码
		String verify = null; //验证值
		//是否存在
		if(Grapes.isEmpty(getParameter("account"))) {
			//账号不能为空
			addActionError(getMessageValue("usercenter.account_not_empty"));
			// The account checks repeat those of passwordRecoverVerify, but there is no captcha
			// and the mode is not matched against recoverModes; only email and mobile are accepted
			// further down.
			return "error";
		}
		//是否有效类型：用户名,邮件,手机
		type = getAccountType(getParameter("account"));
		if(Grapes.isEmpty(type)) {//空
			//账号类型错误
			addActionError(getMessageValue("usercenter.account_type_error"));
			return "error";
		}
		//得到账号
		account = getParameter("account").toLowerCase().trim();		
		//是否存在
		if(Grapes.isEmpty(getParameter("mode"))) {
			//找回模式不能为空
			addActionError(getMessageValue("usercenter.recover_mode_not_empty"));
			return "error";
		}
		mode = getParameter("mode"); //模式
		//是否存在
		if(Grapes.isEmpty(getParameter("password"))) {
			//新密码不能为空
			addActionError(getMessageValue("usercenter.new_password_not_empty"));
			return "error";
		}
		password = getParameter("password"); //密码
		//是否存在
		if(Grapes.isEmpty(getParameter("verify"))) {
			//验证值不能为空
			addActionError(getMessageValue("usercenter.verify_value_not_empty"));
			return "error";
		}
		verify = getParameter("verify"); //验证值
		
		//根据账号类型确定用户
		user = new User();
		if("username".equalsIgnoreCase(type)) {//用户名		
			user = userService.getUsername(account);
		}else if("email".equalsIgnoreCase(type)) {//邮件			
			user = userService.getEmail(account);
		}else if("mobile".equalsIgnoreCase(type)) {//手机
			user = userService.getMobile(account);
		}		
		if(user == null) {//用户不存在
			//用户不存在
			addActionError(getMessageValue("usercenter.user_not_exist"));
			return "error";
		}				
		//key
		String key = null;
		//邮箱找回
		if("email".equalsIgnoreCase(mode)) {
			// The contact the code is checked against comes from the stored user, not from the
			// request, so the verify value must match the address on file for the chosen mode.
			key = user.getEmail(); //邮箱
		}else
		//手机找回
		if("mobile".equalsIgnoreCase(mode)) {
			key = user.getMobile(); //手机
		}else {//无此模式
			//找回模式错误
			addActionError(getMessageValue("usercenter.recover_mode_type_error"));
			return "error";
		}
		//验证值是否通过验证
		String result = isVerify(null, key, verify, true);
		// Anything but "success" fails here, so an unexpected result string also blocks the
		// change.
		if(!"success".equalsIgnoreCase(result)) {
			return "error";
		}
		//盐章
		String salt = userService.getSalt();
		//密码加密
		password = userService.getPassword(password, salt);
		//设置用户	
		user.setPassword(password); //新密码
		// A new salt replaces the old one together with the new hash, so the old password no
		// longer verifies after the update.
		user.setSalt(salt); //新盐章
		//更新用户
		userService.update(user);										
		//密码已更新
		addActionMessage(getMessageValue("usercenter.recover_updated"));
		return "success";
	}
	
	/**
	 * 发送邮件json
	 * 
	 * @return - JSON
	 */
	public String postMailJSON() {
		// The logged-in user's id, or null for anonymous callers, is passed to isRegexEmail
		// together with the URL-decoded address.
		user = getLoginUser();
		String userId = null;
		String key = null;
		if(user != null) {
			userId = user.getId();
		}			
		if(Grapes.isEmpty(getParameter("key"))) {//为空
			//请填写要发送的邮件地址
			return json(Status.FALSE, getMessageValue("global.json_key_not_empty"));		
		}
		key = Grapes.urlDecode(getParameter("key")); //邮箱
		//验证邮箱
		if("error".equalsIgnoreCase(isRegexEmail(userId, key))) {
			return json(Status.FALSE, getActionErrors(getMessageValue("global.json_error")));
		}
		//发送邮件，是否发送成功
		boolean isVerify = sendVerifyMail(key);		
		// Masking mirrors passwordRecoverVerify: local parts shorter than 7 characters appear
		// unmasked in the success message.
		if(!isVerify) {//发送失败
			//验证邮件发送失败，请稍后再试
			return json(Status.FALSE, getActionErrors(getMessageValue("usercenter.verify_mail_send_failed")));
		}
		//隐藏部分邮箱
		String[] keys = key.split("@");
		if(keys[0].length() >= 7) {//长度不少于7
			key = Grapes.replaceCharCenter(keys[0],'*',3)+"@"+keys[1];
		}
		//验证邮件发送成功
		return json(Status.TRUE, getMessageValue("usercenter.verify_mail_send_success", new Object[]{key}));		
	}
	
	/**
	 * 发送短信json
	 * 
	 * @return - JSON
	 */
	public String postSMSJSON() {
		// Same flow as postMailJSON for mobile numbers, using isRegexMobile and sendVerifySMS; the
		// number is masked with replaceChar before it is echoed back.
		user = getLoginUser();
		String userId = null;
		String key = null;
		if(user != null) {
			userId = user.getId();
		}			
		if(Grapes.isEmpty(getParameter("key"))) {//为空
			//请填写要发送的手机号码
			return json(Status.FALSE, getMessageValue("global.json_key_not_empty"));		
		}
		key = Grapes.urlDecode(getParameter("key")); //手机
		//验证手机
		if("error".equalsIgnoreCase(isRegexMobile(userId, key))) {
			return json(Status.FALSE, getActionErrors(getMessageValue("global.json_error")));
		}
		//发送短信，是否发送成功
		boolean isVerify = sendVerifySMS(key);		
		if(!isVerify) {//发送失败
			//验证手机发送失败，请稍后再试
			return json(Status.FALSE, getActionErrors(getMessageValue("usercenter.verify_mobile_send_failed")));
		}
		//隐藏部分手机号
		key = Grapes.replaceChar(key,'*',3, 4);
		//验证手机发送成功
		return json(Status.TRUE, getMessageValue("usercenter.verify_mobile_send_success", new Object[]{key}));		
	}
	
	/**
	 * 检查密码JSON
	 * 
	 * @return - JSON
	 */
	public String isPasswordJSON() {
		//是否登录
		if(getLoginUser() == null) {//未登录
			//您尚未登录
			return json(Status.FALSE, getMessageValue("usercenter.login_operation"));		
		}
		// The supplied value is URL-decoded, hashed with the user's stored salt and compared with
		// the stored hash; equal hashes mean the password is correct.
		user = getLoginUser();										
		String password = null; //密码
		String salt = null; //盐章
		if(Grapes.isEmpty(getParameter("value"))) {//密码为空
			//请填写登录密码
			return json(Status.FALSE, getMessageValue("global.json_value_not_empty"));		
		}

		salt = user.getSalt();
		password = Grapes.urlDecode(getParameter("value")); //密码
		password = userService.getPassword(password, salt); //加密后密码
		if(!user.getPassword().equals(password)) {//不相等
			//密码错误
			return json(Status.FALSE, getMessageValue("global.json_error"));	
		}
		//密码正确
		return json(Status.TRUE, getMessageValue("global.json_success"));	
	}
	
	/**
	 * 正则验证JSON
	 * <p>验证用户名,邮箱,手机
	 * @return - JSON
	 */
	public String isRegexVerifyJSON() {
		String userId = null;		
		String key = null; //username,email,mobile
		String value = null;		
		// userId is optional and is forwarded unchanged to the regex check; key selects username,
		// email or mobile, matched ignoring case, and any other key gets json_key_error.
		if(Grapes.isNotEmpty(getParameter("userId"))) {
			userId = getParameter("userId");
		}		
		if(Grapes.isEmpty(getParameter("key"))) {//为空
			//请填写要验证的类型
			return json(Status.FALSE, getMessageValue("global.json_key_not_empty"));		
		}
		key = getParameter("key"); //类型
		if(Grapes.isEmpty(getParameter("value"))) {//为空
			//请填写要验证的内容
			return json(Status.FALSE, getMessageValue("usercenter.json_value_not_empty"));		
		}
		value = Grapes.urlDecode(getParameter("value")); //内容
		//验证正确
		if("username".equalsIgnoreCase(key)) {//用户名
			if("success".equalsIgnoreCase(isRegexUsername(userId, value))) {
				return json(Status.TRUE, getMessageValue("global.json_success"));	
			}
			return json(Status.FALSE, getActionErrors(getMessageValue("global.json_error")));
		}else
		if("email".equalsIgnoreCase(key)) {//邮箱
			if("success".equalsIgnoreCase(isRegexEmail(userId, value))) {
				return json(Status.TRUE, getMessageValue("global.json_success"));	
			}
			return json(Status.FALSE, getActionErrors(getMessageValue("global.json_error")));
		}else
		if("mobile".equalsIgnoreCase(key)) {//手机
			if("success".equalsIgnoreCase(isRegexMobile(userId, value))) {
				return json(Status.TRUE, getMessageValue("global.json_success"));	
			}
			return json(Status.FALSE, getActionErrors(getMessageValue("global.json_error")));
		}
		//无此验证类型
		return json(Status.FALSE, getMessageValue("global.json_key_error"));
	}
	
	/**
	 * 交叉验证JSON
	 * 
	 * @return - JSON
	 */
	public String isCrossVerifyJSON() {
		String key = null; //邮箱或手机		
		String value = null; //验证值
		if(Grapes.isEmpty(getParameter("key"))) {//为空
			//请填写要发送的邮件或手机
			return json(Status.FALSE, getMessageValue("global.json_key_not_empty"));		
		}
		key = getParameter("key"); //邮箱或手机
		if(Grapes.isEmpty(getParameter("value"))) {//为空
			//请填写要验证的值
			return json(Status.FALSE, getMessageValue("global.json_value_not_empty"));		
		}
		// Only value is URL-decoded; key is passed as received. isVerify gets false as its last
		// argument here, where registration and recovery pass true.
		value = Grapes.urlDecode(getParameter("value")); //验证值			
		//验证是否正确
		if("success".equalsIgnoreCase(isVerify(null, key, value, false))) {//验证成功
			return json(Status.TRUE, getMessageValue("global.json_success"));	
		}
		return json(Status.FALSE, getActionErrors(getMessageValue("global.json_error")));
	}
	
	/**
	 * 即时通信信息JSON
	 * 
	 * @return - JSON
	 */
	public String umsJSON() {
		// status stays false and unread stays 0 unless the caller is logged in and passes
		// isUserPurview. In that case syncUms copies pending system messages first, so the unread
		// count includes them.
		boolean status = false;	
		String message = null;
		long unread = 0;
		Map map = new HashMap();
		if(getLoginUser() == null) {					
			message = getMessageValue("usercenter.login_operation");
		}else if(!isUserPurview()) {
			//您所在的群组没有权限访问
			message = getMessageValue("global.no_purview");
		}else {
			//即时信息同步
			syncUms();
			//未读私信
			unread = umsService.getUnread(getLoginUser());			
			status = true;
		}				
		map.put("status", status);		
		map.put("message", message);
		map.put("unread", unread);
		
		return json(map);
	}
	
	/**
	 * 用户权限树JSON
	 * 
	 * @return - JSON
	 */
	public String treeJSON() {
		Map map = null;
		String genre = null;
		List array = new ArrayList();		
		Purview purview = null;
		List<Purview> purviewList = null;		
		List adminPurviews = null;
		//权限
		Admin loginAdmin = getLoginAdmin();
		// Admin purviews come from the login admin's role when both exist; they are used only by
		// the "admin" genre filter below.
		if(Grapes.isNotEmpty(loginAdmin)) {
			AdminRole adminRole = loginAdmin.getAdminRole();
			if(Grapes.isNotEmpty(adminRole)) {
				//权限
				adminPurviews = adminRole.getPurviews();
			}
		}
		
		// id comes from the parent class; both it and a genre parameter are needed, otherwise
		// purview stays null and an empty array is returned.
		if(Grapes.isNotEmpty(id) && Grapes.isNotEmpty(getParameter("genre"))) {
			purview = purviewService.get(id); //权限
			genre = getParameter("genre"); //模块类别
		}		
		if(purview != null) {
			//删除权限列表
			List<Purview> removePurviews = new ArrayList<Purview>();	
			// Children are fetched with null and false as the extra arguments; a null list, or no
			// logged-in user, yields an empty array.
			purviewList = purviewService.getChildrenList(purview, null, false); //得到子权限
			if(purviewList == null) {//没有权限列表
				return json(array);
			}
			//是否有登录用户
			if(getLoginUser() == null) {//无登录用户
				return json(array);
			}
			String userId = getLoginUser().getId();
			//如果是超级用户创建者，将显示所有
			if(!userId.equals(User.PLAT_CREATOR_ID)) {
				// Items to drop are collected first and removed after the loop, because removing
				// from purviewList inside the for-each would throw
				// ConcurrentModificationException.
				for(Purview p : purviewList) {
					// For genre "admin", a child survives only if its id is in the role's purview
					// list, so an admin without a role sees nothing; any other genre defers to
					// isUserPurview for the logged-in user.
					if("admin".equals(genre)) {
						if(adminPurviews == null || !adminPurviews.contains(p.getId())) {//空或不包含，则删除
							removePurviews.add(p);
						}
					}else {
						//判断用户
						if(!isUserPurview(p.getId())) {
							removePurviews.add(p);
						}
					}
				}
				purviewList.removeAll(removePurviews);
			}
			//生成树					
			for(Purview p : purviewList) {
				// Each surviving permission becomes a flat node, with id and pid giving the parent
				// link; isParent is converted to a boolean while isHide is passed through raw.
				map = new HashMap();
				//权限
				map.put("id", p.getId());
				map.put("pid", p.getParentId());
				map.put("isParent", Grapes.getBoolean(p.getIsParent()));
				map.put("name", p.getName());
				map.put("path", p.getPath());
				map.put("isHide", p.getIsHide());
				map.put("url", p.getUrl());					
				array.add(map);
			}
		}
		
		return json(array);
	}

	/**
	 * 登录内部通用
	 * 
	 * @return - 移转
	 */
	private String loginInternal(boolean isToken) {	
		
		//判断登录是否关闭
		boolean isAllow = Grapes.getBoolean(userConfig.getMaps("login@status"));
		// Checks run in a fixed order: login switch, token switch, IP lists, captcha (form logins
		// only), account and password presence, user lookup, lock state, password, then the
		// repeat-login limit. Each failure adds an action error and returns "error", except a
		// failing captcha, whose own result is returned.
		if(!isAllow) {//登录已关闭
			//设置移转
			setRedirectUrl(getHostUrl());
			//登录已关闭
			addActionError(getMessageValue("usercenter.login_close"));
			return "error";
		}
		//判断Token登录是否关闭
		if(isToken) {//需判断
			// Token login needs both the general switch and the token-specific switch turned on.
			isAllow = Grapes.getBoolean(userConfig.getMaps("login.token@status"));
			if(!isAllow) {//登录已关闭
				//设置移转
				setRedirectUrl(getHostUrl());
				//Token登录已关闭
				addActionError(getMessageValue("usercenter.token_close"));
				return "error";
			}			
		}		
			
		//IP
		String ip = Browser.getIP(getRequest());		
		//允许登录的IP
		String allowIP = userConfig.getMaps("login.allowip");
		//禁止登录的IP
		String denyIP = userConfig.getMaps("login.denyip");
		//是否允许登录的IP，如果设置了允许登录的IP
		//IP不在集合内，则登录失败
		if(Grapes.isNotEmpty(allowIP) && !Browser.isCollection(allowIP, ip)) {
			// IP rejections are logged as failures; saveLoginLog takes the user id from the user
			// field, which this method has not assigned at this point.
			saveLoginLog(0, null, ip, getMessageValue("usercenter.login_not_allow_ip", new Object[]{ip}));
			//登录失败，不在允许登录的IP范围内
			addActionError(getMessageValue("usercenter.login_not_allow_ip", new Object[]{ip}));		
			return "error";
		}
		//是否禁止登录的IP，如果已设置了禁止的IP
		//IP在集合内，则登录失败
		if(Grapes.isNotEmpty(denyIP) && Browser.isCollection(denyIP, ip)) {
			saveLoginLog(0, null, ip, getMessageValue("usercenter.login_deny_ip", new Object[]{ip}));			
			//登录失败，已被禁止登录
			addActionError(getMessageValue("usercenter.login_deny_ip", new Object[]{ip}));						
			return "error";
		}
		
		//检查验证
		if(!isToken) {//非TOKEN
			// Token logins never reach the captcha, whatever login.captcha@status says.
			boolean isCaptcha = Grapes.getBoolean(userConfig.getMaps("login.captcha@status"));
			if(isCaptcha) {//需要验证码
				//检查验证
				String result = checkCaptcha(); //检查验证
				if(result != null) {//验证有误
					return result;
				}
			}
		}		
		//用户名,邮件,手机
		String type = null;				
		String account = null; //验证账号
		String password = null; //密码
		//是否存在
		if(Grapes.isEmpty(getParameter("account"))) {
			//账号不能为空
			addActionError(getMessageValue("usercenter.account_not_empty"));
			return "error";
		}
		//是否有效类型：用户名,邮件,手机
		type = getAccountType(getParameter("account"));
		if(Grapes.isEmpty(type)) {//空
			//账号类型错误
			addActionError(getMessageValue("usercenter.account_type_error"));
			return "error";
		}
		//得到账号
		account = getParameter("account").toLowerCase().trim();		
		//检查密码
		if(Grapes.isEmpty(getParameter("password"))) {
			//密码不能为空
			addActionError(getMessageValue("usercenter.password_not_empty"));
			return "error";
		}
		password = getParameter("password");
		
		//根据账号类型确定用户
		if("username".equalsIgnoreCase(type)) {//用户名		
			// The user field is assigned directly, so saveLoginLog, setLoginUser and
			// keepLoginSession later work on the account just looked up.
			user = userService.getUsername(account);
		}else if("email".equalsIgnoreCase(type)) {//邮件			
			user = userService.getEmail(account);
		}else if("mobile".equalsIgnoreCase(type)) {//手机
			user = userService.getMobile(account);
		}	
		
		if(user != null) {//用户存在
			//锁定状态
			boolean isLock = Grapes.getBoolean(user.getIsLock());
			// An expired lock is cleared before the lock check. The lock ends at lockTime +
			// lockExpiry * timeExpiry, so a lockExpiry of 2 lasts two timeExpiry units from
			// lockTime; a lock with no time or a non-positive length is not cleared here.
			if(isLock) {//需要判断锁定是否过期
				Long lockTime = user.getLockTime(); //锁定时间
				int lockExpiry = user.getLockExpiry(); //锁定时长
				if(lockTime != null && lockExpiry > 0) {
					//锁定过期时间
					long expiry = lockTime + (lockExpiry * timeExpiry);
					if(Dates.getTimeMillis() > expiry) {//锁定已过期
						//重置锁定条件
						user.setLoginFailureCount(0); //失败次数
						user.setIsLock(0);
						user.setLockTime(null);
						user.setLockExpiry(0);
						userService.update(user);
					}
				}			
			}						
			//锁定状态
			isLock = Grapes.getBoolean(user.getIsLock());
			// The flag is read again because the block above may have just cleared it.
			if(isLock) {//已锁定
				//登录失败次数过多，账号已被锁定
				addActionError(getMessageValue("usercenter.login_is_lock"));
				return "error";
			}
			//是否验证
			if(!userService.isVerifyUser(user, password)) {//验证失败
				//登录失败累计
				if(Grapes.getBoolean(userConfig.getMaps("login.lock@status"))) {					
					// With lock counting on, failures accumulate on the user, and reaching
					// lockCount locks the account for lockExpiry. When at most 3 attempts remain,
					// the count warning replaces the generic error and no login log is saved; e.g.
					// with lockCount 5, this happens from the 2nd failure (5 - 2 = 3) on.
					int failureCount = user.getLoginFailureCount();					
					failureCount ++;
					if(failureCount >= lockCount) {//达到最大登录次数
						//锁定账号设置
						user.setIsLock(1);
						user.setLockTime(Dates.getTimeMillis());
						user.setLockExpiry(lockExpiry);						
					}
					user.setLoginFailureCount(failureCount);
					userService.update(user);								
					
					if(lockCount - failureCount <= 3) {//尝试次数有限
						//登录失败次数过多，达到%次数将被锁定
						addActionError(getMessageValue("usercenter.login_failure_count", new Object[]{lockCount}));
						return "error";	
					}					
				}
				//账号或密码错误
				saveLoginLog(0, null, ip, getMessageValue("usercenter.account_password_error"));	
				addActionError(getMessageValue("usercenter.account_password_error"));
				return "error";
			}		
			
			//************************** 数据验证已通过 ***************************
						
			//清除过期的在线记录
			super.onlineDeleteExpired();
			//是否是TOKEN验证
			if(!isToken) {
				//************************** 在线用户管理 ***************************		
				Online online = onlineService.getUserId(user.getId());
				// Only form logins enforce the repeat-login rule: an existing online record blocks
				// the attempt unless the user's isRepeated flag is set. Expired online records
				// were purged just before, so they do not count.
				if(online != null && !Grapes.getBoolean(user.getIsRepeated())) {//存在在线用户并且限制重复登录
					saveLoginLog(0, null, ip, getMessageValue("usercenter.login_restricted_not_repeated", new Object[]{online.getIp(), Dates.parseString(online.getTime())}));	
					//此账号已在IP为%地区登录，不能重复登录。本次登录时间%
					addActionError(getMessageValue("usercenter.login_not_repeated", new Object[]{online.getIp(), Dates.parseString(online.getTime())}));
					return "error";
				}
			}
			
			//重置锁定条件
			user.setLoginFailureCount(0); //失败次数
			//重置登录信息
			user.setCount(user.getCount() + 1); //次数
			// The previous login IP and time move into the last fields before they are overwritten
			// with this attempt's values; the failure counter is reset only after every check has
			// passed.
			user.setLastIp(user.getLoginIp()); //上次登录IP
			user.setLastTime(user.getLoginTime()); //上次登录时间
			user.setLoginIp(ip); //登录IP
			user.setLoginTime(Dates.getTimeMillis()); //登录时间
			// wkt is stored only when supplied; otherwise the previous value is kept.
			if(Grapes.isNotEmpty(getParameter("wkt"))) {
				user.setWkt(getParameter("wkt"));
			}			
			//更新
			userService.update(user);						
						
			// The remark gives token precedence over mobile, and mobile over web, because each
			// later check overwrites the earlier choice; isMobile comes from the parent class.
			String remark = getMessageValue("usercenter.login_mode_web");
			if(isMobile) {//移动版登录
				remark = getMessageValue("usercenter.login_mode_mobile");
			}
			if(isToken) {//TOKEN登录
				remark = getMessageValue("usercenter.login_mode_token");
			}
			//记录登录日志			
			saveLoginLog(1, null, ip, remark);			
			//设置已登录用户
			setLoginUser(user);		
			// Token logins skip session and cookie setup and the message sync; setLoginUser above
			// is the last login step they share with form logins.
			if(!isToken) {//非TOKEN
				//保持登录状态及在线用户	
				keepLoginSession(account, Grapes.isInteger(getParameter("iskeepalive"), 0));			
				//即时信息同步
				syncUms();
			}			
			//登录成功
			addActionMessage(getMessageValue("usercenter.login_success"));
			return "success";
		}else {
			//用户不存在
			addActionError(getMessageValue("usercenter.user_not_exist"));
			// An account with no matching user ends here without a login log entry.
			return "error";
		}
	}
	
	/**
	 * 保存登录日志
	 * 
	 * @param status - 状态
	 * @param thirdName - 第三方名称
	 * @param ip - IP
	 * @param remark - 备注	 
	 */
	private void saveLoginLog(Integer status, String thirdName, String ip, String remark) {
		//记录登录结果
		LoginLog loginLog = new LoginLog();
		// Every call in this class passes 0 for failure or 1 for success as status, and null as
		// thirdName.
		loginLog.setUserId(user != null ? user.getId() : null); //用户ID，用户未确定时为空
		loginLog.setThirdName(thirdName); //第三方名称
		loginLog.setIp(ip); //IP
		loginLog.setTime(Dates.getTimeMillis()); //时间
		loginLog.setStatus(status); //状态:0：失败，1:成功
		loginLog.setRemark(remark); //备注
		loginLog = loginLogService.save(loginLog);
	}
	
	/**
	 * 保持登录状态
	 * 
	 * @param account - 登录账号
	 * @param keepAlive - 是否自动登录，rememberMe
	 */
	private void keepLoginSession(String account, int keepAlive) {
		//重置SESSION，防止SESSION攻击，将原有值保留
		HttpSession session = getRequest().getSession();
		//获取所有值
		Enumeration<String> names = session.getAttributeNames();
		// All session attributes are copied out, the session is invalidated, and a new one is
		// filled with the same values, so the session identifier changes at login while stored
		// values carry over. The copy must come first, because an invalidated session can no
		// longer be read.
		String name = null;
		Map<String, Object> map = new HashMap<String, Object>();
		while(names.hasMoreElements()) {
			name = names.nextElement();
			map.put(name, session.getAttribute(name));
		}
		//销毁Session
		session.invalidate();
		session = getRequest().getSession(true);
		for(String key : map.keySet()) {//设置原有属性
			session.setAttribute(key, map.get(key));
		}
		//是否更安全的登录，更安全的登录将以cookie及authkey的方式
		if(Grapes.getBoolean(userConfig.getMaps("login.cookie@status"))) {
			// In cookie mode, Grapes.random(4, true) gives an anti value that is kept in the
			// session, and a value derived from it and getAuthkey goes into the fraud cookie next
			// to a userId cookie. Otherwise the user id lives only in the session. keepAlive, from
			// iskeepalive with 0 as fallback, is passed to each setCookie.
			String anti = Grapes.random(4, true);	//随机串
			String cookieAnti = userService.getCookieAnti(anti, getAuthkey());
			session.setAttribute("anti", anti);
			setCookie("fraud", cookieAnti, keepAlive);
			setCookie("userId", user.getId(), keepAlive);
		}else {
			session.setAttribute("userId", user.getId());
		}		
		// The username and account cookies are written in both modes; the account cookie keeps the
		// exact string used to log in.
		setCookie("username", user.getUsername(), keepAlive);		
		//更新登录账号
		setCookie("account", account, keepAlive);		
		//更新在线记录
		super.onlinePosition(getMessageValue("usercenter.login"), loginUrl);	
	}
	
	/**
	 * 即时通信信息获取，并同步
	 * 
	 */
	private void syncUms() {
		// Does nothing without a login user, so callers may invoke it unconditionally.
		if(getLoginUser() == null) {//未登录
			return;
		}
		//系统信息
		List<SysUms> sysUmsList = null;
		//同步时间
		Long time = Dates.getTimeMillis();
		// time is captured before fetching and later stored as the sync mark. Without a SysUmsUser
		// record, lastTime equals now, so a first sync queries getUserList relative to the current
		// moment and then creates the record.
		Long lastTime = time;
		SysUmsUser sysUmsUser = sysUmsUserService.get(getLoginUser().getId());
		if(sysUmsUser != null) {
			lastTime = sysUmsUser.getTime(); //更新时间，为上次读取信息时间
		}
		//读取系统更新的信息
		sysUmsList = sysUmsService.getUserList(getLoginUser(), getLoginAdmin(), lastTime);			
		if(sysUmsList != null) {
			//系统发件箱
			Ums fromUms = umsService.getFromId("system", getLoginUser().getId());//本用户的根节点
			// System messages are threaded under one root per user whose fromId is "system". When
			// a root exists, each new message points to it, and the root is then flagged unread
			// with its lastTime moved to now.
			if(fromUms != null) {//存在根，则只需加入从根节点之下
				for(SysUms sysUms : sysUmsList) {
					Ums ums = new Ums();
					ums.setFromId("system");
					ums.setFromName(getMessageValue("usercenter.from_system_name")); //系统信息
					ums.setToId(getLoginUser().getId());
					ums.setToName(getLoginUser().getUsername());					
					ums.setSysId(sysUms.getId());
					ums.setTopId(fromUms.getId());
					ums.setSubject(sysUms.getSubject()); //主题
					ums.setContent(sysUms.getContent()); //内容
					ums.setUrl(sysUms.getUrl()); //链接
					ums.setIsRead(0);
					// Each copy is saved unread with isDelete 2 and the system message's own time,
					// and the system message's stat is incremented once per delivery.
					ums.setIsDelete(2); //删除状态
					ums.setTime(sysUms.getTime());
					umsService.save(ums);
					//统计加1
					sysUms.setStat(sysUms.getStat() + 1);
					sysUmsService.update(sysUms);
				}
				//更新根节点状态
				fromUms.setIsRead(0); //未读
				fromUms.setLastTime(time); //更新时间
				umsService.update(fromUms);
			}else {//不存在根节点
				// Without a root, the first message saved becomes the root and its generated id
				// becomes topId for the rest; e.g. three messages give one root and two children
				// pointing to it.
				int i = 0;
				String topId = null;
				for(SysUms sysUms : sysUmsList) {
					Ums ums = new Ums();
					ums.setFromId("system");
					ums.setFromName(getMessageValue("usercenter.from_system_name")); //系统信息
					ums.setToId(getLoginUser().getId());
					ums.setToName(getLoginUser().getUsername());					
					ums.setSysId(sysUms.getId());					
					ums.setSubject(sysUms.getSubject()); //主题
					ums.setContent(sysUms.getContent()); //内容
					ums.setUrl(sysUms.getUrl()); //链接
					ums.setIsRead(0);
					ums.setIsDelete(2); //删除状态
					ums.setTime(sysUms.getTime());
					//第一条记录
					if(i > 0) {//非第一条，则加入根节点
						ums.setTopId(topId); //加入根节点
						umsService.save(ums);
					}else {//为根节点
						ums =  umsService.save(ums);
						topId = ums.getId();
					}
					//统计加1
					sysUms.setStat(sysUms.getStat() + 1);
					sysUmsService.update(sysUms);
					i ++;
				}
			}
		}
		// The sync mark is written even when getUserList returned null, so the next sync starts
		// from this call's time.
		if(sysUmsUser != null) {//存在记录			
			sysUmsUser.setTime(time); //更新时间
			sysUmsUserService.update(sysUmsUser);	
		}else {
			sysUmsUser = new SysUmsUser();
			sysUmsUser.setId(getLoginUser().getId());
			sysUmsUser.setTime(time);
			sysUmsUserService.save(sysUmsUser);
		}
	}	
}
