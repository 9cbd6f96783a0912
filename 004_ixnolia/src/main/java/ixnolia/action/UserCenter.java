/*
 * Base action for the user-centre pages: it reads its settings from the UserCenterConfig singleton
 * into fields when each instance is built, and looks up its services by bean name through
 * FireImpl. getLoginUser resolves the current user from either a cookie that is checked against a
 * session value or a plain session id, and caches it on the instance. getLoginAdmin, the purview
 * checks and end() all build on getLoginUser. end() writes an operation log for a logged-in user,
 * exposes the user and admin as request attributes, and then defers to the parent. The other
 * helpers cover upload-to-attachment records, encrypted login tokens, verification codes (store
 * with addVerify, check with isVerify), registration field checks that return "success" or
 * "error", online-session tracking and an editor settings string.
 */
package ixnolia.action;

import fire.FireImpl;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.pack.JSON;
import grapes.pack.mx.LookupMX;
import grapes.secret.Base64key;
import grapes.tools.Browser;
import grapes.tools.ua.Agent;
import grapes.tools.ua.UserAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.bean.UploadStore;
import ixnolia.config.UserCenterConfig;
import ixnolia.config.bean.LogBean;
import ixnolia.config.bean.Upload;
import ixnolia.config.bean.UploadCopy;
import ixnolia.config.bean.UploadThumb;
import ixnolia.config.bean.UploadWater;
import ixnolia.entity.Admin;
import ixnolia.entity.AdminRole;
import ixnolia.entity.App;
import ixnolia.entity.Attachment;
import ixnolia.entity.Department;
import ixnolia.entity.Log;
import ixnolia.entity.Online;
import ixnolia.entity.OnlineMax;
import ixnolia.entity.User;
import ixnolia.entity.UserDetail;
import ixnolia.entity.UserGroup;
import ixnolia.entity.UserToken;
import ixnolia.entity.UserVerify;
import ixnolia.service.AdminRoleService;
import ixnolia.service.AdminService;
import ixnolia.service.AreaService;
import ixnolia.service.AttachmentFolderService;
import ixnolia.service.AttachmentService;
import ixnolia.service.DepartmentService;
import ixnolia.service.LogService;
import ixnolia.service.OnlineMaxService;
import ixnolia.service.OnlineService;
import ixnolia.service.PurviewService;
import ixnolia.service.UserDetailService;
import ixnolia.service.UserGroupService;
import ixnolia.service.UserService;
import ixnolia.service.UserTokenService;
import ixnolia.service.UserVerifyService;

/**
 * Base action for user centre
 */
public class UserCenter extends AppsAction {

	/**
	 * getLoginUser reads the fraud value as a cookie and the anti value from the session, and
	 * hands both to userService.isVerifyCookie; the userId name serves as both a cookie name and a
	 * session key.
	 */
	public static final String COOKIE_ANTI_NAME = "anti";
	public static final String COOKIE_FRAUD_NAME = "fraud";
	public static final String LOGIN_ID_NAME = "userId";
	public static final String LOGIN_USERNAME_NAME = "username";
	public static final String LOGIN_ACCOUNT_NAME = "account";
	public static final String LOGIN_PASSWORD_NAME = "password";

	/**
	 * end() sets request attributes under these two names, and their values are null when nobody
	 * is logged in.
	 */
	public static final String LOGIN_USER = "loginUser";
	public static final String LOGIN_ADMIN = "loginAdmin";

	/**
	 * Every field below is read from this config when the instance is constructed, so a config
	 * change takes effect from the next action instance on.
	 */
	protected UserCenterConfig userConfig = UserCenterConfig.getInstance();
	/**
	 * The User-Agent header is read during construction, so getRequest() must already return the
	 * current request when this action is created.
	 */
	protected Boolean isMobile = Grapes.isMobile(getRequest().getHeader("User-Agent"));

	protected String registerUrl = userConfig.getMaps("register.url");
	protected String loginUrl = userConfig.getMaps("login.url");
	protected String loginAdminUrl = userConfig.getMaps("login.adminurl");
	/**
	 * Numeric settings are parsed with 0 passed as the fallback value.
	 */
	protected int lockCount = Grapes.isInteger(userConfig.getMaps("login.lock.count"), 0);
	protected int lockExpiry = Grapes.isInteger(userConfig.getMaps("login.lock.expiry"), 0);
	protected int onlineHideip = Grapes.isInteger(userConfig.getMaps("online.hideip"), 0);

	/**
	 * Given in minutes: onlineDeleteExpired multiplies it by timeExpiry, so 15 becomes 900000 ms,
	 * and 0 turns the cleanup off.
	 */
	protected int onlineExpiry = Grapes.isInteger(userConfig.getMaps("online.expiry"), 0);
	protected String verifyRegexUsername = userConfig.getMaps("verify.regex.username");
	protected String verifyRegexEmail = userConfig.getMaps("verify.regex.email");
	protected String verifyRegexMobile = userConfig.getMaps("verify.regex.mobile");

	/**
	 * Given in minutes: isVerify uses it for the expiry test and skips that test when it is 0 or
	 * less. The send methods also pass it into the message text.
	 */
	protected int verifyCrossExpiry = Grapes.isInteger(userConfig.getMaps("verify.cross.expiry"), 0);
	// one minute in milliseconds
	protected int timeExpiry = 60000;

	/**
	 * Prepended to the name in each of the three cookie overrides below, so reads, writes and
	 * removals all use the same prefixed name.
	 */
	private String cookiePrefix = userConfig.getMaps("login.cookie.prefix");
	private String cookieDomain = userConfig.getMaps("login.cookie.domain");
	/**
	 * Given in minutes and converted in setCookie, where 30 becomes 1800000 ms; the int product
	 * only stays in range up to 35791 minutes.
	 */
	private int cookieExpiry = Grapes.isInteger(userConfig.getMaps("login.cookie.expiry"), 0);
	/**
	 * The key used to encrypt and decrypt tokens; when login.token.keygen is empty, Grapes.isEmpty
	 * falls back to getAuthkey().
	 */
	private String tokenKey = (String) Grapes.isEmpty(userConfig.getMaps("login.token.keygen"), getAuthkey());
	/**
	 * Written into every token string by tokenEncrypt and saved on the UserToken record by
	 * getUserToken.
	 */
	private int tokenExpiry = Grapes.isInteger(userConfig.getMaps("login.token.expiry"), 0);

	protected List<String> recoverModes = Grapes.splitList("email,mobile");
	protected List<String> registerModes = Grapes.splitList("username,email,mobile");
	/**
	 * The isRegex* checks below compare a username, email or mobile with these entries using
	 * List.contains, so only exact, case-sensitive matches are refused.
	 */
	protected List<String> registerDenys = Grapes.splitList(userConfig.getMaps("register.deny"));

	/**
	 * Each service is fetched by its bean name and cast to its interface, once per action
	 * instance.
	 */
	protected LogService logService = (LogService) FireImpl.getServiceImpl("logServiceImpl");
	protected UserService userService = (UserService) FireImpl.getServiceImpl("userServiceImpl");
	protected UserTokenService userTokenService = (UserTokenService) FireImpl.getServiceImpl("userTokenServiceImpl");
	protected AreaService areaService = (AreaService) FireImpl.getServiceImpl("areaServiceImpl");
	protected AdminService adminService = (AdminService) FireImpl.getServiceImpl("adminServiceImpl");
	protected OnlineService onlineService = (OnlineService) FireImpl.getServiceImpl("onlineServiceImpl");
	protected OnlineMaxService onlineMaxService = (OnlineMaxService) FireImpl.getServiceImpl("onlineMaxServiceImpl");
	protected DepartmentService departmentService = (DepartmentService) FireImpl
			.getServiceImpl("departmentServiceImpl");
	protected PurviewService purviewService = (PurviewService) FireImpl.getServiceImpl("purviewServiceImpl");
	protected UserGroupService userGroupService = (UserGroupService) FireImpl.getServiceImpl("userGroupServiceImpl");
	protected AdminRoleService adminRoleService = (AdminRoleService) FireImpl.getServiceImpl("adminRoleServiceImpl");
	protected UserDetailService userDetailService = (UserDetailService) FireImpl.getServiceImpl("userDetailServiceImpl");
	protected UserVerifyService userVerifyService = (UserVerifyService) FireImpl.getServiceImpl("userVerifyServiceImpl");
	protected AttachmentService attachmentService = (AttachmentService) FireImpl.getServiceImpl("attachmentServiceImpl");
	protected AttachmentFolderService attachmentFolderService = (AttachmentFolderService) FireImpl
			.getServiceImpl("attachmentFolderServiceImpl");

	/**
	 * Per-instance caches: getLoginUser and getLoginAdmin fill the first two lazily, and
	 * onlinePosition fills the last two.
	 */
	private User cachedUser;
	private Admin cachedAdmin;
	private Online cachedOnline;
	private OnlineMax cachedOnlineMax;

	@Override
	protected void end() {
		// A log row is written only when a user is logged in and a LogBean is set for this
		// request. The info field holds JSON of the request's id and/or ids and is an empty object
		// when neither is present.
		User loginUser = getLoginUser();
		LogBean logBean = getLogBean();

		if (loginUser != null && logBean != null) {
			Map<String, Object> map = new HashMap<>();
			if (Grapes.isNotEmpty(id))
				map.put("id", id);
			if (Grapes.isNotEmpty(ids))
				map.put("ids", Grapes.unsplit(ids));

			Log log = new Log();
			log.setUserId(loginUser.getId());
			log.setOperator(loginUser.getUsername());
			log.setOperation(logBean.getOperation());
			log.setInfo(JSON.toJson(map));
			log.setIp(Browser.getIP(getRequest()));
			log.setRemark(logBean.getKey());
			log.setTime(Dates.getTimeMillis());

			log = (Log) logService.save(log);
		}
		// The attributes are set whether or not a log was written, and before super.end(), so the
		// parent's end step already sees them.
		setAttribute(LOGIN_USER, getLoginUser());
		setAttribute(LOGIN_ADMIN, getLoginAdmin());
		super.end();
	}

	@Override
	protected String getCookie(String name, boolean decode) {
		// With a prefix of "uc_", a name of "userId" reads the cookie "uc_userId".
		return super.getCookie(cookiePrefix + name, decode);
	}

	@Override
	protected void setCookie(String name, String value, String domain, int expiry, boolean utf8, boolean base64) {
		// A null domain means the configured cookie domain. An expiry of 0 means the configured
		// minutes, so 30 becomes 1800000 ms; any other expiry, negative ones included, is passed
		// through unchanged.
		if (domain == null)
			domain = cookieDomain;
		if (expiry == 0)
			expiry = cookieExpiry * timeExpiry;
		super.setCookie(cookiePrefix + name, value, domain, expiry, utf8, base64);
	}

	@Override
	protected void removeCookie(String name) {
		// Removal applies the same prefix so that it targets the cookie setCookie wrote.
		super.removeCookie(cookiePrefix + name);
	}

	/**
	 * Saves the uploaded files as attachments
	 * 
	 * @param path
	 *            -upload rule name
	 * @param dir
	 *            -upload parameters
	 * @param files
	 *            -file information list
	 * @param group
	 *            -upload rule filter
	 * @param subject
	 *            -upload rule filter
	 * @param thumb
	 *            -thumb enable status
	 * @param names
	 *            -some file name
	 * @param opens
	 *            -some file open
	 * @return attachment list
	 */
	protected final List<Attachment> getAttachment(String path, Map<String, Object> dir, List<Map<String, Object>> files,
			String group, String subject, Boolean thumb, String[] names, String[] opens) {

		// The method returns an empty list, never null, when uploading is not enabled or no upload
		// rule matches.
		List<Attachment> attachments = new ArrayList<>();
		if (!isUpload()) {
			logger.debug(getMessageValue("global.upload_is_error"));
			return attachments;
		}
		// Rules are paired with files by position: uploads.get(i) goes with files.get(i), names[i]
		// and opens[i]. uploads must not be longer than files, and non-empty names or opens arrays
		// need an entry for each such index.
		List<Upload> uploads = getUploadRule(path, dir, files, group, subject, thumb);
		if (Grapes.isEmpty(uploads)) {
			logger.debug(getMessageValue("global.upload_config_error"));
			return attachments;
		}
		App app = getApp();

		// index is advanced on every path, skips included, so the arrays stay aligned with the
		// rule list.
		int index = 0;
		for (Upload upload : uploads) {
			Map<String, Object> file = files.get(index);
			// A missing rule or one whose status is false is only logged and produces no
			// attachment, so the result can hold fewer items than files.
			if (upload == null) {
				logger.debug(new StringBuilder("name:").append(file.get("originalname")).append("\tstatus:false\t")
						.append("desc:null").toString());
				index++;
				continue;
			}
			if (!upload.getStatus()) {
				logger.debug(new StringBuilder("name:").append(file.get("originalname")).append("\tstatus:")
						.append(upload.getStatus()).append("\tdesc:").append(upload.getDescription()).toString());
				index++;
				continue;
			}
			// The name comes from names[index] when given. Otherwise it is the original file name
			// cut before the last "." plus extension, so "report.pdf" with extension "pdf" gives
			// "report".
			String name = null;
			// Files are open by default; a given opens entry overrides that through
			// Grapes.getBoolean.
			boolean open = true;
			if (Grapes.isNotEmpty(names) && Grapes.isNotEmpty(names[index]))
				name = names[index];
			if (Grapes.isEmpty(name) && Grapes.isNotEmpty(upload.getOriginal()))
				name = Grapes.substringBeforeLast(upload.getOriginal(),
						new StringBuilder(".").append(upload.getExte()).toString(), false);
			if (Grapes.isNotEmpty(opens) && Grapes.isNotEmpty(opens[index]))
				open = Grapes.getBoolean(opens[index]);

			Attachment attachment = new Attachment();

			// The app and user ids are set only when present, so anonymous uploads keep them null.
			if (Grapes.isNotEmpty(app))
				attachment.setAppId(app.getId());
			if (Grapes.isNotEmpty(getLoginUser()))
				attachment.setUserId(getLoginUser().getId());

			attachment.setName(name);
			attachment.setIsOpen(open ? 1 : 0);
			attachment.setIsImage(upload.getIsImage() ? 1 : 0);
			attachment.setConfigName(upload.getName());
			attachment.setPsnUrl(upload.getPsnUrl());
			attachment.setFileName(upload.getOriginal());
			attachment.setFilePath(upload.getPath());
			attachment.setFileExte(upload.getExte());
			attachment.setFileLength(upload.getLength());
			attachment.setFileExif(upload.getExif());
			attachment.setIp(Browser.getIP(getRequest()));
			// The record takes the upload's dateline, not the current clock.
			attachment.setTime(upload.getDateline());

			// thumb
			Map<String, UploadStore> thumbStoreMap = new HashMap<>();
			// One UploadStore is built per enabled thumb, keyed by its name, with its enabled
			// copies nested inside it; null or disabled entries are skipped, and a repeated name
			// replaces the earlier store.
			Map<String, UploadThumb> thumbs = upload.getThumb();
			if (Grapes.isNotEmpty(thumbs))
				for (String thumbKey2 : thumbs.keySet()) {
					UploadThumb thumb2 = thumbs.get(thumbKey2);
					if (thumb2 == null || !thumb2.getStatus())
						continue;

					UploadStore uploadStore = new UploadStore();
					uploadStore.setConfigName(thumb2.getName());
					uploadStore.setPsnUrl(thumb2.getPsnUrl());
					uploadStore.setFilePath(thumb2.getPath());

					// thumb - copy
					Map<String, UploadStore> thumbCopyStoreMap = new HashMap<>();
					Map<String, UploadCopy> thumbCopys = thumb2.getCopy();
					if (Grapes.isNotEmpty(thumbCopys))
						for (String thumbCopyKey : thumbCopys.keySet()) {
							UploadCopy thumbCopy = thumbCopys.get(thumbCopyKey);
							if (thumbCopy == null || !thumbCopy.getStatus())
								continue;
							UploadStore thumbCopyStore = new UploadStore();
							thumbCopyStore.setConfigName(thumbCopy.getName());
							thumbCopyStore.setPsnUrl(thumbCopy.getPsnUrl());
							thumbCopyStore.setFilePath(thumbCopy.getPath());
							thumbCopyStoreMap.put(thumbCopy.getName(), thumbCopyStore);
						}
					uploadStore.setCopy(thumbCopyStoreMap);
					thumbStoreMap.put(thumb2.getName(), uploadStore);
				}
			attachment.setThumbStoreMap(thumbStoreMap);

			// water
			Map<String, UploadStore> waterStoreMap = new HashMap<>();
			// Watermark outputs are gathered the same way as thumbs: enabled entries only, keyed
			// by name, each with its own map of enabled copies.
			Map<String, UploadWater> waters = upload.getWater();
			if (Grapes.isNotEmpty(waters))
				for (String waterKey : waters.keySet()) {
					UploadWater water = waters.get(waterKey);
					if (water == null || !water.getStatus())
						continue;

					UploadStore uploadStore = new UploadStore();
					uploadStore.setConfigName(water.getName());
					uploadStore.setPsnUrl(water.getPsnUrl());
					uploadStore.setFilePath(water.getPath());

					// water - copy
					Map<String, UploadStore> waterCopyStoreMap = new HashMap<>();
					Map<String, UploadCopy> waterCopys = water.getCopy();
					if (Grapes.isNotEmpty(waterCopys))
						for (String waterCopyKey : waterCopys.keySet()) {
							UploadCopy waterCopy = waterCopys.get(waterCopyKey);
							if (waterCopy == null || !waterCopy.getStatus())
								continue;
							UploadStore waterCopyStore = new UploadStore();
							waterCopyStore.setConfigName(waterCopy.getName());
							waterCopyStore.setPsnUrl(waterCopy.getPsnUrl());
							waterCopyStore.setFilePath(waterCopy.getPath());
							waterCopyStoreMap.put(waterCopy.getName(), waterCopyStore);
						}
					uploadStore.setCopy(waterCopyStoreMap);
					waterStoreMap.put(water.getName(), uploadStore);
				}
			attachment.setWaterStoreMap(waterStoreMap);

			// copy
			Map<String, UploadStore> copyStoreMap = new HashMap<>();
			// Plain copies of the original file are gathered without nesting; null or disabled
			// copies are left out.
			Map<String, UploadCopy> copys = upload.getCopy();
			if (Grapes.isNotEmpty(copys))
				for (String copyKey : copys.keySet()) {
					UploadCopy copy = copys.get(copyKey);
					if (copy == null || !copy.getStatus())
						continue;

					UploadStore uploadStore = new UploadStore();
					uploadStore.setConfigName(copy.getName());
					uploadStore.setPsnUrl(copy.getPsnUrl());
					uploadStore.setFilePath(copy.getPath());
					copyStoreMap.put(copy.getName(), uploadStore);
				}
			attachment.setCopyStoreMap(copyStoreMap);

			// The object returned by save replaces the local one, so the list holds what the
			// service returned.
			attachment = (Attachment) attachmentService.save(attachment);

			attachments.add(attachment);
			index++;
		}
		return attachments;
	}

	/**
	 * Saves the uploaded files as attachments
	 * 
	 * @param path
	 *            -upload rule name
	 * @param dir
	 *            -upload parameters
	 * @param files
	 *            -file information list
	 * @param group
	 *            -upload rule filter
	 * @param subject
	 *            -upload rule filter
	 * @param names
	 *            -some file name
	 * @param opens
	 *            -some file open
	 * @return attachment list
	 */
	protected final List<Attachment> getAttachment(String path, Map<String, Object> dir, List<Map<String, Object>> files,
			String group, String subject, String[] names, String[] opens) {
		// Passing a null thumb leaves thumb handling to getUploadRule.
		return getAttachment(path, dir, files, group, subject, null, names, opens);
	}

	/**
	 * Saves the uploaded files as attachments
	 * 
	 * @param path
	 *            -upload rule name
	 * @param dir
	 *            -upload parameters
	 * @param files
	 *            -file information list
	 * @param thumb
	 *            -thumb enable status
	 * @param names
	 *            -some file name
	 * @param opens
	 *            -some file open
	 * @return attachment list
	 */
	protected final List<Attachment> getAttachment(String path, Map<String, Object> dir, List<Map<String, Object>> files,
			Boolean thumb, String[] names, String[] opens) {
		// "*" is passed for both the group and the subject filter.
		return getAttachment(path, dir, files, "*", "*", thumb, names, opens);
	}

	/**
	 * Saves the uploaded files as attachments
	 * 
	 * @param path
	 *            -upload rule name
	 * @param dir
	 *            -upload parameters
	 * @param files
	 *            -file information list
	 * @param names
	 *            -some file name
	 * @param opens
	 *            -some file open
	 * @return attachment list
	 */
	protected final List<Attachment> getAttachment(String path, Map<String, Object> dir, List<Map<String, Object>> files,
			String[] names, String[] opens) {
		// This call goes through the six-argument overload, so it ends with group "*", subject "*"
		// and a null thumb.
		return getAttachment(path, dir, files, null, names, opens);
	}

	// user
	// ------------------------------------------------------------------------------------------------------------//
	/*
	 * Set login user
	 */
	protected final void setLoginUser(User user) {
		// A user set here is returned by getLoginUser without any cookie or session check, though
		// its detail and group are still filled in.
		this.cachedUser = user;
	}

	/*
	 * Get login user
	 */
	protected final User getLoginUser() {
		// The lookup runs only while nothing is cached. When login.cookie@status is on, the id
		// comes from the cookie, and only if the fraud cookie and the session anti value pass
		// isVerifyCookie with the auth key; otherwise it comes straight from the session.
		if (cachedUser == null) {
			String id = null;
			if (Grapes.getBoolean(userConfig.getMaps("login.cookie@status"))) {
				String fraud = getCookie(COOKIE_FRAUD_NAME);
				String anti = (String) getSession(COOKIE_ANTI_NAME);
				if (userService.isVerifyCookie(fraud, anti, getAuthkey())) {
					id = getCookie(LOGIN_ID_NAME);
				} else {
					// A failed cookie check returns null with nothing cached, so the next call
					// repeats the check.
					return null;
				}
			} else {
				id = (String) getSession(LOGIN_ID_NAME);
			}
			if (Grapes.isEmpty(id))
				return null;

			// A successful load is cached, so later calls on this instance skip the cookie or
			// session lookup.
			cachedUser = (User) userService.get(id);
			if (cachedUser == null)
				return null;
		}
		// Detail and group are loaded lazily, the group by groupId, which also covers a user
		// passed to setLoginUser without them.
		if (cachedUser != null) {
			if (cachedUser.getUserDetail() == null)
				cachedUser.setUserDetail((UserDetail) userDetailService.get(cachedUser.getId()));
			if (cachedUser.getUserGroup() == null)
				cachedUser.setUserGroup((UserGroup) userGroupService.get(cachedUser.getGroupId()));
		}
		return cachedUser;
	}

	/*
	 * Get login admin
	 */
	protected final Admin getLoginAdmin() {
		// Only a user whose group id is "1" can be an admin, and the admin row is fetched with the
		// user's id.
		if (cachedAdmin == null) {
			if (getLoginUser() == null)
				return null;
			if (getLoginUser().getUserGroup() == null)
				return null;
			if (!"1".equals(getLoginUser().getUserGroup().getId()))
				return null;

			cachedAdmin = (Admin) adminService.get(getLoginUser().getId());
			if (cachedAdmin == null)
				return null;
			// A disabled admin is dropped from the cache and null is returned, so each later call
			// queries again.
			if (Grapes.getBoolean(cachedAdmin.getIsDisabled())) {
				cachedAdmin = null;
				return null;
			}
		}
		if (cachedAdmin != null) {
			// Role and department are filled on demand and are reused by isAdminPurview.
			if (cachedAdmin.getAdminRole() == null)
				cachedAdmin.setAdminRole((AdminRole) adminRoleService.get(cachedAdmin.getRoleId()));
			if (cachedAdmin.getDepartment() == null)
				cachedAdmin.setDepartment((Department) departmentService.get(cachedAdmin.getDepartmentId()));
		}
		return cachedAdmin;
	}

	/*
	 * Get user token
	 */
	protected final UserToken getUserToken(User user) {
		// check user
		if (user == null) {
			// A null or locked user adds an action error and gets no token.
			addActionError(getMessageValue("usercenter.login_operation"));
			return null;
		}

		// check lock
		if (Grapes.getBoolean(user.getIsLock())) {
			addActionError(getMessageValue("usercenter.login_is_lock"));
			return null;
		}

		// token encrypt
		Long tokenTime = Dates.getTimeMillis();
		// One timestamp goes into both the encrypted string and the record, so a decrypted token
		// reports the same time as the stored one.
		String token = tokenEncrypt(user.getId(), tokenTime, tokenExpiry);

		// update
		UserToken userToken = (UserToken) userTokenService.get(user.getId());
		// Only an existing UserToken row is refreshed. When there is none, null is returned with
		// no row created and no error added.
		if (userToken != null) {
			userToken.setName(user.getUsername());
			userToken.setToken(token);
			userToken.setTokenTime(tokenTime);
			userToken.setTokenExpiry(tokenExpiry);
			userTokenService.update(userToken);
			return userToken;
		}
		return null;
	}

	/*
	 * Token encrypt
	 */
	protected final String tokenEncrypt(String id, Long time, Integer expiry) {
		// The plain text is id, time and expiry joined by "_", so id "42", time 1000 and expiry 30
		// give "42_1000_30", which is then encrypted with tokenKey.
		StringBuffer buffer = new StringBuffer();
		buffer.append(id);
		buffer.append("_");
		buffer.append(time);
		buffer.append("_");
		buffer.append(expiry);
		return Base64key.encrypt(buffer.toString(), tokenKey);
	}

	/*
	 * Token decrypt
	 */
	protected final Map<String, Object> tokenDecrypt(String token) {
		// Callers must check for the "id" key. Any decryption exception is swallowed, and text
		// that does not split into exactly three parts, such as an id that itself contains "_",
		// leaves the map empty.
		Map<String, Object> result = new HashMap<>();
		try {
			// decrypt
			String decrypt = Base64key.decrypt(token, tokenKey);
			String[] array = decrypt.split("_");
			if (array.length == 3) {
				result.put("id", array[0]);
				// A time or expiry that is not numeric becomes 0 through the fallback arguments.
				result.put("time", Grapes.isLong(array[1], 0L));
				result.put("expiry", Grapes.isInteger(array[2], 0));
			}
		} catch (Exception e) {
		}
		return result;
	}

	/*
	 * Check user purview
	 */
	protected final boolean isUserPurview(String purview) {
		// The result starts true and is turned false by a missing or locked user. A null purview
		// checks only that much.
		boolean flag = true;
		if (getLoginUser() == null) {
			flag = false;
		} else if (Grapes.getBoolean(getLoginUser().getIsLock())) {
			flag = false;
		} else if (purview != null && !User.PLAT_CREATOR_ID.equals(getLoginUser().getId())) {
			// 用户组须含此权限（平台创建者拥有全部权限）
			UserGroup userGroup = getLoginUser().getUserGroup();
			// The creator id skips the purview test. Otherwise the group's comma-separated purview
			// list must contain the exact entry: with "a,b", "b" passes and "c" fails.
			flag = userGroup != null && Grapes.isNotEmpty(userGroup.getPurview()) && Grapes.splitList(userGroup.getPurview()).contains(purview);
		}
		return flag;
	}

	/*
	 * Check user purview
	 */
	protected final boolean isUserPurview() {
		return isUserPurview(null);
	}

	/*
	 * Check admin purview
	 */
	protected final boolean isAdminPurview(String purview) {
		boolean flag = true;
		// This mirrors the user check. The admin id equals the user id, so the same creator
		// constant applies, and a missing role or empty purviews fails a non-null purview.
		if (getLoginAdmin() == null) {
			flag = false;
		} else if (Grapes.getBoolean(getLoginAdmin().getIsDisabled())) {
			flag = false;
		} else if (purview != null && !User.PLAT_CREATOR_ID.equals(getLoginAdmin().getId())) {
			// 管理角色须含此权限（平台创建者拥有全部权限）
			AdminRole adminRole = getLoginAdmin().getAdminRole();
			flag = adminRole != null && Grapes.isNotEmpty(adminRole.getPurviews()) && adminRole.getPurviews().contains(purview);
		}
		return flag;
	}

	/*
	 * Check admin purview
	 */
	protected final boolean isAdminPurview() {
		return isAdminPurview(null);
	}

	/*
	 * Send verify email
	 */
	protected boolean sendVerifyMail(String mail, String code) {
		// An empty address returns false without sending anything.
		if (Grapes.isEmpty(mail))
			return false;

		if (Grapes.isEmpty(code))
			code = Grapes.random(6, true);

		// The same timestamp is passed to sendMail and to the stored verification record.
		long time = Dates.getTimeMillis();

		String subject = getMessageValue("usercenter.verify_mail_subject", new Object[] { getTitle() });
		String content = getMessageValue("usercenter.verify_mail_content",
				new Object[] { code, Integer.valueOf(verifyCrossExpiry) });
		boolean result = false;

		// A missing subject or content template returns false, with no mail sent and no record
		// stored.
		if (subject != null && content != null)
			result = sendMail(mail, subject, content, time);

		if (result) {
			// The record, keyed by the address, is stored only after the mail has gone out. The
			// result is true only if both steps succeed, so a failed store returns false even
			// though the mail was sent.
			String status = addVerify(null, mail, code, null, time);
			if ("success".equalsIgnoreCase(status)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/*
	 * Send verify email
	 */
	protected boolean sendVerifyMail(String mail) {
		// The code is generated inside the two-argument overload.
		return sendVerifyMail(mail, null);
	}

	/*
	 * Send verify sms
	 */
	protected boolean sendVerifySMS(String mobile, String code) {
		// This follows the same steps as sendVerifyMail, but sends only a body text and keys the
		// stored record by the mobile number.
		if (Grapes.isEmpty(mobile))
			return false;

		if (Grapes.isEmpty(code))
			code = Grapes.random(6, true);

		long time = Dates.getTimeMillis();

		String content = getMessageValue("usercenter.verify_mobile_content",
				new Object[] { code, Integer.valueOf(verifyCrossExpiry) });
		boolean result = false;
		if (content != null)
			result = sendSMS(mobile, content, time);

		if (result) {
			// The record is written only after sendSMS reports success.
			String status = addVerify(null, mobile, code, null, time);
			if ("success".equalsIgnoreCase(status)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/*
	 * Send verify sms
	 */
	protected boolean sendVerifySMS(String mobile) {
		// The code is generated inside the two-argument overload.
		return sendVerifySMS(mobile, null);
	}

	/*
	 * Add user verify
	 */
	protected String addVerify(User user, String key, String value, String anti, long time) {
		// The user is optional, and a null user stores a null userId.
		String id = null;
		if (Grapes.isNotEmpty(user)) {
			id = user.getId();
		}

		if (Grapes.isEmpty(key)) {
			addActionError(getMessageValue("usercenter.verify_key_not_empty"));
			return "error";
		}

		if (Grapes.isEmpty(value)) {
			addActionError(getMessageValue("usercenter.verify_value_not_empty"));
			return "error";
		}

		// There is one record per key: a new key creates a record, and a repeat replaces the value
		// and time, so only the latest code is valid.
		UserVerify verify = userVerifyService.getKey(key);
		if (verify == null) {
			// 创建验证
			verify = new UserVerify();
			// The remark receives the anti argument only on creation; a refresh keeps the original
			// userId and remark.
			verify.setUserId(id);
			verify.setKey(key);
			verify.setValue(value);
			verify.setTime(time);
			verify.setRemark(anti);
			verify = (UserVerify) userVerifyService.save(verify);
		} else {
			// 刷新验证
			verify.setKey(key);
			verify.setValue(value);
			verify.setTime(time);
			userVerifyService.update(verify);
		}
		return "success";
	}

	/*
	 * Is user verify
	 */
	protected String isVerify(User user, String key, String value, boolean cancel) {
		String id = null;
		String verify = null;
		// The checks run in a fixed order and stop at the first failure, adding an action error
		// and returning "error".
		if (Grapes.isEmpty(key)) {
			addActionError(getMessageValue("usercenter.verify_key_not_empty"));
			return "error";
		}

		if (Grapes.isEmpty(value)) {
			addActionError(getMessageValue("usercenter.verify_value_not_empty"));
			return "error";
		}

		UserVerify userVerify = userVerifyService.getKey(key);
		if (userVerify == null) {
			addActionError(getMessageValue("usercenter.verify_empty"));
			return "error";
		}
		id = userVerify.getUserId();
		verify = userVerify.getValue();

		// check user
		if (Grapes.isNotEmpty(user)) {
			// The check runs only when the user has a non-empty id. A record stored with a null
			// userId, as both send methods create, then fails, so a null user must be passed to
			// accept those codes.
			String userId = user.getId();
			if (Grapes.isNotEmpty(userId) && !userId.equalsIgnoreCase(id)) {
				addActionError(getMessageValue("usercenter.verify_user_error"));
				return "error";
			}
		}

		// check value
		if (!value.equalsIgnoreCase(verify)) {
			// The code comparison ignores case.
			addActionError(getMessageValue("usercenter.verify_error"));
			return "error";
		}

		// check expiry
		if (verifyCrossExpiry > 0) {
			// For example, time 1000 with an expiry of 5 minutes gives 301000. A check at 301001
			// fails and deletes the record, so the code cannot be retried.
			Long time = userVerify.getTime();
			Long expiry = time + verifyCrossExpiry * timeExpiry;
			Long nowDate = Dates.getTimeMillis();
			if (nowDate > expiry) {
				userVerifyService.delete(userVerify);
				addActionError(getMessageValue("usercenter.verify_expired"));
				return "error";
			}
		}

		// cancel
		if (cancel) {
			// With cancel, a successful check deletes the record, making the code single-use;
			// without it, the same code passes again until it expires.
			userVerifyService.delete(userVerify);
		}
		return "success";
	}

	/*
	 * Get account type
	 */
	protected String getAccountType(String account) {
		String accountType = null;
		if (Grapes.isNotEmpty(account)) {
			// The tests run as mobile, then email, then username, and each match overwrites the
			// last. A string that matches several patterns is therefore reported as "username"
			// before "email" before "mobile", and null means no pattern matched or the account was
			// empty.
			if (Grapes.isRegex(account, verifyRegexMobile))
				accountType = "mobile";
			if (Grapes.isRegex(account, verifyRegexEmail))
				accountType = "email";
			if (Grapes.isRegex(account, verifyRegexUsername))
				accountType = "username";
		}
		return accountType;
	}

	/*
	 * Online position add
	 */
	protected void onlinePosition(String posit, String url) {
		StringBuffer buffer = new StringBuffer();
		// The browser label is the type and version concatenated with no separator, and it is
		// empty when the agent is not recognised.
		Agent agent = UserAgent.getBrowser(getRequest().getHeader("User-Agent"));
		if (agent != null) {
			if (agent.getBrowserType() != null)
				buffer.append(agent.getBrowserType());
			if (agent.getBrowserVersion() != null)
				buffer.append(agent.getBrowserVersion());
		}
		// Nothing is recorded unless online@status is on; the session id is the record key.
		if (Grapes.getBoolean(userConfig.getMaps("online@status"))) {
			String id = getRequest().getSession().getId();
			String ip = Browser.getIP(getRequest());
			String user = null;
			Long time = Dates.getTimeMillis();

			if (getLoginUser() != null)
				user = getLoginUser().getId();
			cachedOnline = (Online) onlineService.get(id);
			// flush
			if (cachedOnline == null) {
				// A new record starts with the last time equal to the first time.
				cachedOnline = new Online();
				cachedOnline.setId(id);
				cachedOnline.setUserId(user);
				cachedOnline.setPlace(posit);
				cachedOnline.setUrl(url);
				cachedOnline.setBrowser(buffer.toString());
				cachedOnline.setIp(ip);
				cachedOnline.setTime(time);
				cachedOnline.setLastTime(cachedOnline.getTime());
				onlineService.save(cachedOnline);
			} else {
				// Repeat visits refresh only the place, url and last time, so the userId, browser
				// and ip keep their first-visit values.
				cachedOnline.setPlace(posit);
				cachedOnline.setUrl(url);
				cachedOnline.setLastTime(time);
				onlineService.update(cachedOnline);
			}

			// max online
			Long count = onlineService.getCount();
			// The count is taken after this session is saved, so it includes it. A new OnlineMax
			// row is saved only when the count is strictly higher than the stored one, and the
			// existing row is left as it is.
			cachedOnlineMax = onlineMaxService.getMax();
			if (cachedOnlineMax == null) {
				cachedOnlineMax = new OnlineMax();
				cachedOnlineMax.setUserId(user);
				cachedOnlineMax.setIp(ip);
				cachedOnlineMax.setCount(count);
				cachedOnlineMax.setTime(time);
				onlineMaxService.save(cachedOnlineMax);
			} else {
				if (count > cachedOnlineMax.getCount()) {
					cachedOnlineMax = new OnlineMax();
					cachedOnlineMax.setUserId(user);
					cachedOnlineMax.setIp(ip);
					cachedOnlineMax.setCount(count);
					cachedOnlineMax.setTime(time);
					onlineMaxService.save(cachedOnlineMax);
				}
			}
		}
	}

	/*
	 * Online delete expired
	 */
	protected void onlineDeleteExpired() {
		// With onlineExpiry of 20, records idle longer than 1200000 ms are removed, and 0 disables
		// the cleanup.
		if (onlineExpiry > 0)
			onlineService.deleteExpired(onlineExpiry * timeExpiry);
	}

	/*
	 * Is regex username
	 */
	protected String isRegexUsername(String id, String username) {
		// username not empty
		if (Grapes.isEmpty(username)) {
			// The checks run in order (empty, pattern, deny list, in use), and the first failure
			// adds its action error and returns "error".
			addActionError(getMessageValue("usercenter.username_not_empty"));
			return "error";
		}

		// username regex
		if (Grapes.isNotEmpty(verifyRegexUsername) && !Grapes.isRegex(username, verifyRegexUsername)) {
			// An empty pattern setting skips the pattern test.
			addActionError(getMessageValue("usercenter.username_regex_error"));
			return "error";
		}

		// username not deny
		if (registerDenys != null && registerDenys.contains(username)) {
			addActionError(getMessageValue("usercenter.username_is_deny"));
			return "error";
		}

		// username not use
		if (userService.isUsername(id, username)) {
			// The id is passed along with the name to userService.isUsername.
			addActionError(getMessageValue("usercenter.username_is_use"));
			return "error";
		}
		return "success";
	}

	/*
	 * Is regex email
	 */
	protected String isRegexEmail(String id, String email) {
		// email not empty
		if (Grapes.isEmpty(email)) {
			addActionError(getMessageValue("usercenter.email_not_empty"));
			return "error";
		}
		email = Grapes.urlDecode(email);

		// email regex
		if (Grapes.isNotEmpty(verifyRegexEmail) && !Grapes.isRegex(email, verifyRegexEmail)) {
			addActionError(getMessageValue("usercenter.email_regex_error"));
			return "error";
		}

		// email MX
		if (Grapes.getBoolean(userConfig.getMaps("regex.email@mx"))) {
			// The MX lookup runs only when regex.email@mx is enabled; an address whose lookup
			// returns no MX records is refused.
			if (LookupMX.getMXList(email).isEmpty()) {
				addActionError(getMessageValue("usercenter.email_mx_error"));
				return "error";
			}
		}

		// email not deny
		if (registerDenys != null && registerDenys.contains(email)) {
			addActionError(getMessageValue("usercenter.email_is_deny"));
			return "error";
		}

		// email not use
		if (userService.isEmail(id, email)) {
			addActionError(getMessageValue("usercenter.email_is_use"));
			return "error";
		}
		return "success";
	}

	/*
	 * Is regex mobile
	 */
	protected String isRegexMobile(String id, String mobile) {
		// mobile not empty
		if (Grapes.isEmpty(mobile)) {
			// Unlike email, the mobile value is not decoded before the pattern, deny-list and
			// in-use checks.
			addActionError(getMessageValue("usercenter.mobile_not_empty"));
			return "error";
		}

		// mobile regex
		if (Grapes.isNotEmpty(verifyRegexMobile) && !Grapes.isRegex(mobile, verifyRegexMobile)) {
			addActionError(getMessageValue("usercenter.mobile_regex_error"));
			return "error";
		}

		// mobile not deny
		if (registerDenys != null && registerDenys.contains(mobile)) {
			addActionError(getMessageValue("usercenter.mobile_is_deny"));
			return "error";
		}

		// mobile not use
		if (userService.isMobile(id, mobile)) {
			addActionError(getMessageValue("usercenter.mobile_is_use"));
			return "error";
		}
		return "success";
	}

	// editor
	// ------------------------------------------------------------------------------------------------------------//
	protected String editorUpload() {
		// This builds editor settings as "key:value," fragments, each ending with a comma, for a
		// page to embed. All five upload configs must exist, since each is used without a null
		// check.
		StringBuffer buffer = new StringBuffer("");
		buffer.append("allowFileManager : true,");
		buffer.append("fileManagerJson:ixnolia.dynamie + 'editor!listJSON.gen',");

		Upload uploadImage = getUploadConfig("editorImage");
		buffer.append("allowImageUpload : true,");
		buffer.append("imageUploadJson:ixnolia.dynamie + 'editor!imageUpload.gen',");
		// For each upload type the output gives the pattern as a quoted string, the raw size as a
		// number, and the same size formatted by Files.getFileSizeUnit as a quoted string.
		buffer.append(new StringBuilder("imageExteLimit:'").append(uploadImage.getPattern()).append("',").toString());
		buffer.append(new StringBuilder("imageLengthLimit:").append(uploadImage.getSize()).append(",").toString());
		buffer.append(new StringBuilder("imageSizeLimit:'")
				.append(Files.getFileSizeUnit(Long.valueOf(uploadImage.getSize()))).append("',").toString());

		Upload uploadScrawl = getUploadConfig("editorScrawl");
		buffer.append("allowScrawlUpload : true,");
		buffer.append("scrawlUploadJson:ixnolia.dynamie + 'editor!base64Upload.gen',");
		buffer.append(new StringBuilder("scrawlExteLimit:'").append(uploadScrawl.getPattern()).append("',").toString());
		buffer.append(new StringBuilder("scrawlLengthLimit:").append(uploadScrawl.getSize()).append(",").toString());
		buffer.append(new StringBuilder("scrawlSizeLimit:'")
				.append(Files.getFileSizeUnit(Long.valueOf(uploadScrawl.getSize()))).append("',").toString());

		Upload uploadFlash = getUploadConfig("editorFlash");
		buffer.append("allowFlashUpload : true,");
		buffer.append("flashUploadJson:ixnolia.dynamie + 'editor!flashUpload.gen',");
		buffer.append(new StringBuilder("flashExteLimit:'").append(uploadFlash.getPattern()).append("',").toString());
		buffer.append(new StringBuilder("flashLengthLimit:").append(uploadFlash.getSize()).append(",").toString());
		buffer.append(new StringBuilder("flashSizeLimit:'")
				.append(Files.getFileSizeUnit(Long.valueOf(uploadFlash.getSize()))).append("',").toString());

		Upload uploadMedia = getUploadConfig("editorMedia");
		buffer.append("allowMediaUpload : true,");
		buffer.append("mediaUploadJson:ixnolia.dynamie + 'editor!mediaUpload.gen',");
		buffer.append(new StringBuilder("mediaExteLimit:'").append(uploadMedia.getPattern()).append("',").toString());
		buffer.append(new StringBuilder("mediaLengthLimit:").append(uploadMedia.getSize()).append(",").toString());
		buffer.append(new StringBuilder("mediaSizeLimit:'")
				.append(Files.getFileSizeUnit(Long.valueOf(uploadMedia.getSize()))).append("',").toString());

		Upload uploadAttachment = getUploadConfig("editorAttachment");
		buffer.append("allowAttachmentUpload : true,");
		buffer.append("attachmentUploadJson:ixnolia.dynamie + 'editor!attachmentUpload.gen',");
		buffer.append(new StringBuilder("attachmentExteLimit:'").append(uploadAttachment.getPattern()).append("',")
				.toString());
		buffer.append(new StringBuilder("attachmentLengthLimit:").append(uploadAttachment.getSize()).append(",")
				.toString());
		buffer.append(new StringBuilder("attachmentSizeLimit:'")
				.append(Files.getFileSizeUnit(Long.valueOf(uploadAttachment.getSize()))).append("',").toString());
		// These two entries are JavaScript expressions rather than quoted strings, so they are
		// evaluated on the page where the fragment is embedded.
		buffer.append("attachmentDownloadUrl:ixnolia.dynamie + 'editor!download.gen',");
		buffer.append("mediaPlayUrl:ixnolia.dynamie + 'editor!player.gen',");
		return buffer.toString();
	}

}
