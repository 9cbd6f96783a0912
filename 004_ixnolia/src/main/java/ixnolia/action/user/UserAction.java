/*
 * Serves the logged-in member's personal center. The plain page actions return view names, while
 * each *JSON action checks request parameters, changes the logged-in user or its detail record,
 * saves it through a service and replies through json() or html(). The avatar flow needs two calls
 * in order: avatarUploadJSON stores the uploaded file's path in the session under avatarPathKey,
 * and avatarUpdateJSON reads that path back, crops the file in place, passes it to the
 * "avatarDoing" upload rule, deletes it and saves the path on the user. The password, email and
 * mobile updates each run their checks in sequence and return at the first failure, before
 * anything is saved.
 */
package ixnolia.action.user;

import fire.FireImpl;

import grapes.Grapes;
import grapes.bean.Beans;
import grapes.image.Images;
import grapes.pack.JSON;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ixnolia.action.Action;
import ixnolia.config.bean.Upload;
import ixnolia.entity.LoginLog;
import ixnolia.entity.User;
import ixnolia.entity.UserDetail;
import ixnolia.service.LoginLogService;
import ixnolia.service.UserDetailService;
import ixnolia.util.UserCenterCommon;

/**
 * 个人会员
 */
public class UserAction extends BaseUser {

	/** 头像路径键 */
	private String avatarPathKey = "avatarPath";

	/**
	 * Both services are looked up by bean name when the action is built and are shared by all of
	 * its methods.
	 */
	private UserDetailService userDetailService = (UserDetailService) FireImpl.getServiceImpl("userDetailServiceImpl");
	private LoginLogService loginLogService = (LoginLogService) FireImpl.getServiceImpl("loginLogServiceImpl");

	/**
	 * Sets the detail record, then up to 10 recent login logs for the page; each log becomes a map
	 * of its bean properties plus a "user" entry and an "address" entry resolved from its ip.
	 */
	@SuppressWarnings("unchecked")
	public String index() {

		// 详情
		UserDetail userDetail = (UserDetail) userDetailService.get(getLoginUser().getId());
		setAttribute("loginUserDetail", userDetail);

		// 最近登录
		List<LoginLog> data = loginLogService.getUserList(getLoginUser(), 10);
		// On a null list the method returns early, so loginLogList is never set and the view sees
		// only loginUserDetail.
		if (data == null)
			return "index";
		List<Map<String, Object>> loginLogList = new ArrayList<Map<String, Object>>();

		for (LoginLog item : data) {
			if (Grapes.isEmpty(item))
				continue;
			// The map keys "userId" and "ip" read below are the LoginLog bean's property names,
			// cast to String.
			Map<String, Object> temp = Beans.beanMap(item);
			temp.put("user",
					userService.get((String) temp.get("userId")));
			temp.put("address", ipseeker.getAddress((String) temp.get("ip")));
			loginLogList.add(temp);
		}

		setAttribute("loginLogList", loginLogList);

		return "index";
	}

	/*********************************************************** 头像 ****************************************************************/

	public String avatar() {
		return "avatar";
	}

	/** 头像上传, 结果以页面脚本形式回传 */
	@SuppressWarnings("unchecked")
	public String avatarUploadJSON() {

		// These start as the failure result. Each branch fills in only what it knows, so the reply
		// always carries the keys status, message and store; for example, a rejected file gives
		// status false, its description and store null.
		boolean status = false;
		String description = null;
		String path = null;

		Map<String, Object> temp = new HashMap<String, Object>();

		if (isUpload()) {
			// 文件名称以id为准
			Map<String, Object> params = new HashMap<String, Object>();
			// The userId value handed to the avatarUpload rule comes from getAvatarName applied to
			// the user id, not from the raw id.
			params.put("userId", UserCenterCommon.getAvatarName(getLoginUser()
					.getId()));

			List<Upload> uploadResults = (List<Upload>) getUploadRule(
					"avatarUpload", params, getUploadFiles());

			// A null or empty result list means the avatarUpload rule produced nothing, and this
			// is reported as a configuration error.
			if (Grapes.isEmpty(uploadResults)) {
				description = getMessageValue("global.upload_config_error");
			} else {
				// 取得列表第一值为结果
				Upload uploadResult = uploadResults.get(0);

				status = uploadResult.getStatus();
				if (!status) {
					description = uploadResult.getDescription();
				} else {
					// 记录到session中, 供裁切时使用
					path = uploadResult.getPath();
					// avatarUpdateJSON reads this session value; because it is only written on
					// success, a failed upload leaves any earlier path in the session.
					setSession(avatarPathKey, path);
				}
			}
		} else {
			description = getMessageValue("global.upload_is_error");
		}

		temp.put("status", status);
		temp.put("message", description);
		temp.put("store", path);

		return uploadCompleteScript(temp);
	}

	/**
	 * Crops the file that the last successful avatarUploadJSON stored, runs it through the
	 * avatarDoing rule with the raw user id, and replies with one URL per avatar type.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String avatarUpdateJSON() {

		// 拿出session中的内容
		String avatarPath = (String) getSession(avatarPathKey);
		if (Grapes.isEmpty(avatarPath))
			return json(Action.Status.FALSE, getMessageValue("global.file_address_error"));

		// 绝对路径
		String path = getRealPath() + avatarPath;

		// 裁切
		int x = Grapes.isInteger(getParameter("x"), 0);
		int y = Grapes.isInteger(getParameter("y"), 0);
		int w = Grapes.isInteger(getParameter("w"), 0);
		int h = Grapes.isInteger(getParameter("h"), 0);
		// Width and height are capped at 2000 and x and y are not, so w=3500 becomes 2000.
		if(w>2000){w=2000;}
		if(h>2000){h=2000;}

		Images images = new Images();
		// Source and target are the same path, so the uncropped upload is overwritten by the
		// cropped image.
		images.crop(path, path, "#FFFFFF", 0, 0, 0, 0, 0, x, y, w, h);

		// build
		File file = new File(path);

		// Builds a one-element list shaped like an upload list, with "originalname" holding the
		// file name and "file" the File, so the cropped image can be fed to getUploadRule as if
		// freshly uploaded.
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
		Map<String, Object> fileMap = new TreeMap<String, Object>();
		fileMap.put("originalname", file.getName());
		fileMap.put("file", file);
		files.add(fileMap);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", getLoginUser().getId());

		List<Upload> results = (List<Upload>) getUploadRule("avatarDoing", params, files);
		// An empty result list is reported as a configuration error, and the cropped file is left
		// in place.
		if (results.isEmpty())
			return json(Action.Status.FALSE, getMessageValue("global.upload_config_error"));

		Upload uploadResult = results.get(0);
		if (!uploadResult.getStatus())
			return json(Action.Status.FALSE, uploadResult.getDescription());

		// 删除原图
		file.delete();

		Map<String, String> store = new HashMap<String, String>();

		// 更新头像
		if (!avatarPath.equals(getLoginUser().getAvatar())) {
			// The user record is written only when the session path differs from the stored
			// avatar, so re-cropping the same path saves nothing.
			getLoginUser().setAvatar(avatarPath);
			userService.update(getLoginUser());
		}

		// build-url
		for (String type : User.AVATAR_TYPES) {
			// Maps every type in User.AVATAR_TYPES to its URL, which is returned as the data of
			// the success reply.
			store.put(type, UserCenterCommon.getAvatarUrl(avatarPath, type));
		}

		return json(Action.Status.TRUE, getMessageValue("global.success"), store);
	}

	/*********************************************************** 基础 ****************************************************************/

	public String detail() {
		UserDetail userDetail = (UserDetail) userDetailService.get(getLoginUser().getId());
		setAttribute("userDetail", userDetail);
		return "detail";
	}

	/**
	 * Creates the detail record keyed by the user id when none exists, and otherwise overwrites
	 * it; both branches copy the same four parameters nickname, sign, keywords and description,
	 * then reply with success.
	 */
	public String detailUpdateJSON() {

		UserDetail userDetail = (UserDetail) userDetailService.get(getLoginUser().getId());
		if (userDetail == null) {
			UserDetail bean = new UserDetail();

			bean.setId(getLoginUser().getId());
			bean.setNickname(getParameter("nickname"));
			bean.setSign(getParameter("sign"));
			bean.setKeywords(getParameter("keywords"));
			bean.setDescription(getParameter("description"));

			// Credit, score, gold and deposit start at zero only when the record is created; the
			// update branch leaves them untouched.
			bean.setCredit(0);
			bean.setScore(0);
			bean.setGold(0);
			bean.setDeposit(new BigDecimal(0));

			UserDetail result = (UserDetail) userDetailService.save(bean);
		} else {
			userDetail.setNickname(getParameter("nickname"));
			userDetail.setSign(getParameter("sign"));
			userDetail.setKeywords(getParameter("keywords"));
			userDetail.setDescription(getParameter("description"));

			userDetailService.update(userDetail);
		}

		return json(true, getMessageValue("global.success"));
	}

	/*********************************************************** 密码 ****************************************************************/

	public String password() {
		return "password";
	}

	/**
	 * Both parameters must be present, and the old password is hashed with the current salt and
	 * compared with the stored hash before anything changes.
	 */
	public String passwordUpdateJSON() {
		String oldPassword = null;
		String password = null;

		if (Grapes.isEmpty(getParameter("oldPassword")))
			return json(false,
					getMessageValue("usercenter.old_password_not_empty"));

		oldPassword = getParameter("oldPassword");

		if (Grapes.isEmpty(getParameter("password")))
			return json(false,
					getMessageValue("usercenter.new_password_not_empty"));

		password = getParameter("password");

		// 校验旧密码
		String oldPasswordHash = userService.getPassword(oldPassword,
				getLoginUser().getSalt());
		// A wrong old password returns here, before a new salt is generated, so the stored
		// password and salt stay as they were.
		if (!getLoginUser().getPassword().equals(oldPasswordHash))
			return json(false,
					getMessageValue("usercenter.old_password_error"));

		// 生成新的盐值和密码
		String salt = userService.getSalt();

		// A fresh salt is generated for each change, and the new hash and salt are set together so
		// they are saved as a matching pair.
		getLoginUser().setPassword(userService.getPassword(password, salt));
		getLoginUser().setSalt(salt);

		userService.update(getLoginUser());

		return json(true, getMessageValue("usercenter.password_modify_success"));
	}

	/*********************************************************** 邮箱 ****************************************************************/

	public String email() {
		return "email";
	}

	/**
	 * Lowercases the email, runs the format and ownership check keyed by user id, then the
	 * verification code check; a returned "error" means the messages are in getActionErrors.
	 */
	public String emailUpdateJSON() {
		String email = null;
		boolean isVerify = true;

		// 符合判断
		if (Grapes.isEmpty(getParameter("email")))
			return json(false, getMessageValue("usercenter.email_not_empty"));

		email = getParameter("email").toLowerCase();

		String emailRegex = isRegexEmail(getLoginUser().getId(), email);
		if ("error".equalsIgnoreCase(emailRegex))
			return json(false, getActionErrors().toString());

		// 验证判断
		if (Grapes.isEmpty(getParameter("emailVerify")))
			return json(false,
					getMessageValue("usercenter.verify_value_not_empty"));

		// The code is checked against the new email, not the stored one; isVerify is never
		// reassigned, so the flag below is stored as 1.
		emailRegex = isVerify(null, email, getParameter("emailVerify"), true);
		if ("error".equalsIgnoreCase(emailRegex))
			return json(false, getActionErrors().toString());

		// 数据处理
		getLoginUser().setEmailVerify(isVerify ? 1 : 0);
		getLoginUser().setEmail(email);

		userService.update(getLoginUser());

		return json(true, getMessageValue("global.success"));
	}

	/*********************************************************** 手机号 ****************************************************************/

	public String mobile() {
		return "mobile";
	}

	/**
	 * Follows the same steps as the email update, using the mobile and mobileVerify parameters;
	 * the mobile value is lowercased too.
	 */
	public String mobileUpdateJSON() {
		String mobile = null;
		boolean isVerify = true;

		// 符合判断
		if (Grapes.isEmpty(getParameter("mobile")))
			return json(false, getMessageValue("usercenter.mobile_not_empty"));

		mobile = getParameter("mobile").toLowerCase();

		String emailRegex = isRegexMobile(getLoginUser().getId(), mobile);
		if ("error".equalsIgnoreCase(emailRegex))
			return json(false, getActionErrors().toString());

		// 验证判断
		if (Grapes.isEmpty(getParameter("mobileVerify")))
			return json(false,
					getMessageValue("usercenter.verify_value_not_empty"));

		emailRegex = isVerify(null, mobile, getParameter("mobileVerify"), true);
		if ("error".equalsIgnoreCase(emailRegex))
			return json(false, getActionErrors().toString());

		// 数据处理
		getLoginUser().setMobileVerify(isVerify ? 1 : 0);
		getLoginUser().setMobile(mobile);

		userService.update(getLoginUser());

		return json(true, getMessageValue("global.success"));
	}

	/*********************************************************** 邮箱验证 ****************************************************************/

	public String emailVerify() {
		return "email_verify";
	}

	/**
	 * Verifies the email already stored on the user without changing it, and fails early when no
	 * email is stored.
	 */
	public String emailVerifyUpdateJSON() {
		String email = null;
		boolean isVerify = true;

		// 直接取得
		email = getLoginUser().getEmail();
		if (Grapes.isEmpty(email))
			return json(false, getMessageValue("usercenter.email_is_empty"));

		// 验证判断
		if (Grapes.isEmpty(getParameter("emailVerify")))
			return json(false,
					getMessageValue("usercenter.verify_value_not_empty"));

		String emailRegex = isVerify(null, email, getParameter("emailVerify"), true);
		if ("error".equalsIgnoreCase(emailRegex))
			return json(false, getActionErrors().toString());

		// 数据处理
		getLoginUser().setEmailVerify(isVerify ? 1 : 0);

		userService.update(getLoginUser());

		return json(true, getMessageValue("global.success"));
	}

	/*********************************************************** 手机验证 ****************************************************************/

	public String mobileVerify() {
		return "mobile_verify";
	}

	/**
	 * Verifies the mobile already stored on the user without changing it, and fails early when no
	 * mobile is stored.
	 */
	public String mobileVerifyUpdateJSON() {
		String mobile = null;
		boolean isVerify = true;

		// 直接取得
		mobile = getLoginUser().getMobile();
		if (Grapes.isEmpty(mobile))
			return json(false, getMessageValue("usercenter.mobile_is_empty"));

		// 验证判断
		if (Grapes.isEmpty(getParameter("mobileVerify")))
			return json(false,
					getMessageValue("usercenter.verify_value_not_empty"));

		String emailRegex = isVerify(null, mobile, getParameter("mobileVerify"), true);
		if ("error".equalsIgnoreCase(emailRegex))
			return json(false, getActionErrors().toString());

		// 数据处理
		getLoginUser().setMobileVerify(isVerify ? 1 : 0);

		userService.update(getLoginUser());

		return json(true, getMessageValue("global.success"));
	}

	/*********************************************************** 执行方法 ****************************************************************/

	/** 上传结束 */
	private String uploadCompleteScript(Object uploadResult) {
		// If serialization yields nothing, a literal with the same three keys and status false is
		// used instead.
		String content = JSON.toJson(uploadResult);
		if (Grapes.isEmpty(content)) {
			String str = getMessageValue("global.error");
			content = "{'status':false,'message':'" + str + "','store':null}";
		}
		// The script calls window.parent.uploadComplete, so the response runs in a child frame and
		// hands the result to a function on the parent page.
		return html("<script type=\"text/javascript\">" + "window.parent.uploadComplete(" + content + ")" + ";</script>");
	}

}
