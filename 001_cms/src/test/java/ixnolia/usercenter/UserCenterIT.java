/*
 * Tests the user centre over HTTP with two long-lived sessions. ADMIN is the administrator, and
 * USER is a user that login registers under the run-unique name T. T also prefixes every other
 * name the tests create, so rows from earlier runs don't match. Every request goes through call or
 * upload, which install the chosen cookie store as the JVM default before connecting, so the store
 * used is always the one set last. post adds the Request-Ajax header, so results come as JSON
 * containing OK or NO. code reads verification codes back from the admin's user_verify list and
 * returns null when sending is turned off.
 */
package ixnolia.usercenter;

import static ixnolia.Http.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 用户中心：对运行中的应用发 HTTP 请求，管理员与注册用户各一个会话，经由页面、表单与 JSON 应答。
 */
public class UserCenterIT {

	static final String URL = System.getProperty("it.url", "http://localhost:8080");
	/**
	 * The last eight digits of the current time in milliseconds, zero padded. For example, a time
	 * ending in 123456789 gives 23456789 and T "u23456789".
	 */
	static final String T = "u" + String.format("%08d", System.currentTimeMillis() % 100000000);
	/**
	 * OK and NO are the JSON fragments that success and error answers carry. PW, derived from T,
	 * is the password register gives to every user it creates.
	 */
	static final String OK = "\"status\":true", NO = "\"status\":false", PW = "pw" + T;
	/**
	 * Each store keeps its own session cookie, and ACCEPT_ALL takes cookies from any host. That
	 * lets call switch between the admin and user sessions without mixing them.
	 */
	static final CookieManager ADMIN = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	static final CookieManager USER = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	static CookieHandler saved;
	/**
	 * USER's id, read at login. messages uses it as the reply target.
	 */
	static String userId;

	@BeforeClass
	public static void login() throws IOException {
		saved = CookieHandler.getDefault();
		// The admin password comes from the it.password property, with a built-in default. Every
		// ADMIN call depends on this login succeeding.
		assertTrue(post(ADMIN, "/user!loginSubmitJSON.gen", "account=admin&password=" + System.getProperty("it.password", "admin123")).contains(OK));
		// register uses a throwaway cookie store, so the new user T is logged in afterwards only
		// through USER.
		assertTrue(register(T).contains(OK));
		userId = login(USER, T, PW);
	}

	@AfterClass
	public static void restore() {
		CookieHandler.setDefault(saved);
	}

	/** 注册：协议、注册页、提交、字段检查、验证码核对；用户名已占用 */
	@Test
	public void register() throws IOException {
		assertTrue(get(USER, "/user!protocol.gen").contains("<pre>"));
		assertTrue(get(USER, "/user!register.gen").contains("user!registerSubmit.gen"));
		// login has already registered T, so a second registration must report the user name as
		// taken.
		assertTrue(register(T).contains("该用户名已被使用"));
		// isRegexVerifyJSON with key=username answers false for a name in use and true for a free
		// one, T with "x" appended.
		assertTrue(post(USER, "/user!isRegexVerifyJSON.gen", "key=username&value=" + T).contains(NO));
		assertTrue(post(USER, "/user!isRegexVerifyJSON.gen", "key=username&value=" + T + "x").contains(OK));
		// An email checked with 000000, a code that was never sent to it, must fail.
		assertTrue(post(USER, "/user!isCrossVerifyJSON.gen", "key=" + T + "@example.com&value=000000").contains(NO));
		// Without isAgree, the submit must ask the user to agree to the registration protocol.
		assertTrue(post(USER, "/user!registerSubmitJSON.gen", "mode=username&username=" + T + "y&password=x&nickname=n").contains("同意注册协议"));
		assertTrue(post(USER, "/user!postSMSJSON.gen", "key=").contains(NO));
		// code returns null when mail sending is off. The rest of the test is then skipped without
		// failing.
		String mail = T + "v@example.com", code = code(USER, "postMailJSON", mail);
		if (code == null) return; // 邮件未开启
		assertTrue(post(USER, "/user!isCrossVerifyJSON.gen", "key=" + mail + "&value=" + code).contains(OK));
		// Registers by email in a new cookie store, so USER stays logged in as T.
		assertTrue(post(new CookieManager(), "/user!registerSubmitJSON.gen", "mode=email&isAgree=true&password=" + PW + "&nickname=v&email=" + mail + "&emailVerify=" + code).contains(OK));
	}

	/** 登录、Token、会话检查、退出、登录日志；密码错误；失败次数达上限锁定 */
	@Test
	public void loginLogout() throws IOException {
		assertTrue(get(USER, "/user!login.gen").contains("user!loginSubmit.gen"));
		assertTrue(get(USER, "/user!admin.gen").contains("user!adminSubmit.gen"));
		// A fresh session that starts logged out.
		CookieManager s = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		// Each protected page must show the login prompt with a link. The link is resolved against
		// the requested URL, so a relative href works. getFile keeps path and query, which must
		// lead to the user or admin login form respectively.
		for (String[] x : new String[][] { { "/user/user!index.gen", "user!loginSubmit.gen" }, { "/admin/index.gen", "user!adminSubmit.gen" } }) {
			String r = get(s, x[0]);
			assertTrue(r, r.contains("请先登录"));
			String next = new URL(new URL(URL + x[0]), find(r, "<a href=\"([^\"]+)\">")).getFile();
			assertTrue(next, get(s, next).contains(x[1]));
		}
		assertTrue(post(s, "/user!loginSubmitJSON.gen", "account=" + T + "&password=wrong").contains(NO));
		// T is already logged in through USER, so a second login of the same account must be
		// refused as a repeat.
		assertTrue(post(s, "/user!loginSubmitJSON.gen", "account=" + T + "&password=" + PW).contains("不允许重复登录"));
		String u = T + "s";
		assertTrue(register(u).contains(OK));
		login(s, u, PW);
		assertTrue(post(s, "/user!isLoginJSON.gen", "").contains(u));
		assertTrue(post(s, "/user!logoutJSON.gen", "").contains(OK));
		assertTrue(post(s, "/user!isLoginJSON.gen", "").contains(NO));
		// Logging in and out must leave an entry that the admin's login log finds by user name.
		assertTrue(get(ADMIN, "/admin/login_log!list.gen?username=" + u).contains(u));
		u = T + "k";
		assertTrue(register(u).contains(OK));
		// Five wrong passwords in a row for a fresh user. The sixth attempt then reports a lock
		// even with the right password, which needs a lock limit of five failures or fewer.
		for (int i = 0; i < 5; i++) post(s, "/user!loginSubmitJSON.gen", "account=" + u + "&password=wrong");
		assertTrue(post(s, "/user!loginSubmitJSON.gen", "account=" + u + "&password=" + PW).contains("锁定"));
	}

	/** 找回密码：验证码、邮件验证码（邮件开启时读出验证码改密），验证码错误 */
	@Test
	public void passwordRecover() throws IOException {
		CookieManager s = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		String u = T + "e", mail = u + "@example.com";
		// Registers a user with an email through session s, so s is logged in as that user.
		assertTrue(post(s, "/user!registerSubmitJSON.gen", "mode=username&isAgree=true&username=" + u + "&password=" + PW + "&nickname=n&email=" + mail).contains(OK));
		assertTrue(get(s, "/user!passwordRecover.gen").contains("user!passwordRecoverVerify.gen"));
		// The verify step refuses to go on without a captcha.
		assertTrue(post(s, "/user!passwordRecoverVerify.gen", "account=" + u + "&mode=email").contains("验证码不能为空"));
		get(s, "/core!captcha.gen?type=file");
		// The file captcha fetched just before is tied to s's session. 7 is the answer the test
		// expects to be accepted.
		String r = get(s, "/user!passwordRecoverVerify.gen?mode=email&captcha=7&account=" + u);
		assertTrue(r, r.contains("user!passwordRecoverModify.gen"));
		String code = "000000";
		// If the server says a code was sent, the code is read from the admin's verification list
		// as the cell after the quoted mail address. Otherwise 000000 stays in place as a code
		// that must be refused.
		if (r.contains("验证码已发送")) code = find(get(ADMIN, "/admin/user_verify!list.gen?pageSize=100"), Pattern.quote(mail) + "</td><td>(\\w+)<");
		r = post(s, "/user!passwordRecoverModify.gen", "account=" + u + "&mode=email&password=" + PW + "2&verify=" + code);
		if (code.equals("000000")) assertTrue(r, r.contains(NO));
		else login(s, u, PW + "2");
	}

	/** 用户空间：首页、资料、头像上传与裁切、密码、邮箱与手机页面；原密码错误 */
	@Test
	public void userSpace() throws IOException {
		assertTrue(get(USER, "/user/user!index.gen").contains(T));
		assertTrue(post(USER, "/user/user!detailUpdateJSON.gen", "nickname=" + T + "nick&sign=hi").contains(OK));
		assertTrue(get(USER, "/user/user!detail.gen").contains(T + "nick"));
		assertTrue(post(USER, "/user/user!passwordUpdateJSON.gen", "oldPassword=wrong&password=x").contains(NO));
		// Setting the same password again keeps PW valid for later tests that log in as T.
		assertTrue(post(USER, "/user/user!passwordUpdateJSON.gen", "oldPassword=" + PW + "&password=" + PW).contains(OK));
		assertTrue(post(USER, "/user!isPasswordJSON.gen", "value=" + PW).contains(OK));
		assertTrue(get(USER, "/user/user!avatar.gen").contains("user!avatarUploadJSON.gen"));
		// a refused file says why
		assertTrue(upload(USER, "/user/user!avatarUploadJSON.gen", "a.txt", png()).contains("上传文件类型只能为"));
		// The same 2 by 2 PNG as above, now named .png, is accepted.
		assertTrue(upload(USER, "/user/user!avatarUploadJSON.gen", "a.png", png()).contains("\"status\":true"));
		// Crops from 0,0 with width and height 2, the whole uploaded picture. The answer lists the
		// small, middle and big avatar paths.
		String r = post(USER, "/user/user!avatarUpdateJSON.gen", "x=0&y=0&w=2&h=2");
		assertTrue(r, r.contains(OK));
		// Each path from the JSON is fetched relative to the server root and must decode as an
		// image.
		for (String type : new String[] { "small", "middle", "big" })
			assertTrue(type, ImageIO.read(new URL(URL + "/" + find(r, "\"" + type + "\":\"([^\"]+)\""))) != null);
		// Changing the email without an emailVerify code must fail.
		assertTrue(post(USER, "/user/user!emailUpdateJSON.gen", "email=" + T + "@example.com").contains(NO));
		for (String m : new String[] { "email", "mobile", "emailVerify", "mobileVerify" })
			assertTrue(m, get(USER, "/user/user!" + m + ".gen").contains("UpdateJSON.gen"));
		// No mail service means no code, and the email change is skipped.
		String mail = T + "w@example.com", code = code(USER, "postMailJSON", mail);
		if (code == null) return; // 邮件未开启
		assertTrue(post(USER, "/user/user!emailUpdateJSON.gen", "email=" + mail + "&emailVerify=" + code).contains(OK));
		assertTrue(get(USER, "/user/user!index.gen").contains(mail));
	}

	/** 管理中心：权限菜单、权限树、我的账号与登录日志；原密码错误 */
	@Test
	public void console() throws IOException {
		String r = get(ADMIN, "/admin/index.gen");
		assertTrue(r, r.contains("用户中心") && r.contains("user!treeJSON.gen"));
		// For ADMIN, the admin menu tree under node 1 links to the user management list.
		assertTrue(get(ADMIN, "/user!treeJSON.gen?genre=admin&id=1").contains("admin/user!list.gen"));
		// 错误：普通用户取不到管理菜单
		assertFalse(get(USER, "/user!treeJSON.gen?genre=admin&id=1").contains("admin/user!list.gen"));
		// The user tree must not expose the admin link to USER either.
		assertFalse(get(USER, "/user!treeJSON.gen?genre=user&id=1").contains("admin/user!list.gen"));
		assertTrue(get(ADMIN, "/admin/i_user!view.gen").contains("admin"));
		CookieManager s = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		login(s, "admin", System.getProperty("it.password", "admin123"));
		assertTrue(get(s, "/admin/i_user!list.gen").contains("127.0.0.1"));
		assertTrue(get(ADMIN, "/admin/i_user!password.gen").contains("i_user!passwordUpdate.gen"));
		assertTrue(post(ADMIN, "/admin/i_user!passwordUpdate.gen", "oldPassword=wrong&password=x").contains(NO));
	}

	/** 用户管理：列表、选择、查看、编辑、锁定、解锁、改密、删除；群组为空 */
	@Test
	public void users() throws IOException {
		String u = T + "m";
		assertTrue(register(u).contains(OK));
		// The user's id is the checkbox value of the list row whose next cell is the user name.
		// The \s* lets whitespace sit between the cells.
		String id = find(get(ADMIN, "/admin/user!list.gen?find=username&keyword=" + u), "value=\"([^\"]+)\"></td>\\s*<td>" + u + "<");
		assertTrue(get(ADMIN, "/admin/user!choose.gen?find=username&keyword=" + u).contains(u));
		assertTrue(get(ADMIN, "/admin/user!view.gen?id=" + id).contains(u));
		assertTrue(get(ADMIN, "/admin/user!edit.gen?id=" + id).contains("user!update.gen"));
		assertTrue(post(ADMIN, "/admin/user!update.gen", "id=" + id).contains("用户群组不能为空"));
		// groupId=2 with isLock=1 saves the user as locked, so the login that follows must report
		// the lock.
		assertTrue(post(ADMIN, "/admin/user!update.gen", "id=" + id + "&groupId=2&isLock=1").contains(OK));
		CookieManager s = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		assertTrue(post(s, "/user!loginSubmitJSON.gen", "account=" + u + "&password=" + PW).contains("锁定"));
		// Unlock, lock and unlock again leave the user unlocked, ready for the password change and
		// login below.
		assertTrue(post(ADMIN, "/admin/user!unlock.gen", "id=" + id).contains(OK));
		assertTrue(post(ADMIN, "/admin/user!lock.gen", "id=" + id).contains(OK));
		assertTrue(post(ADMIN, "/admin/user!unlock.gen", "id=" + id).contains(OK));
		assertTrue(get(ADMIN, "/admin/user!password.gen?id=" + id).contains("user!passwordUpdate.gen"));
		assertTrue(post(ADMIN, "/admin/user!passwordUpdate.gen", "id=" + id + "&password=" + PW + "3").contains(OK));
		login(s, u, PW + "3");
		assertTrue(post(ADMIN, "/admin/user!delete.gen", "id=" + id).contains(OK));
		// After deletion, the name no longer shows as a table cell in the list.
		assertFalse(get(ADMIN, "/admin/user!list.gen?find=username&keyword=" + u).contains("<td>" + u + "<"));
	}

	/** 短消息：用户发给管理员、管理员查看与回复、未读数、已读、删除与清空；系统广播送达用户；内容为空 */
	@Test
	public void messages() throws IOException {
		assertTrue(get(USER, "/user/ums!post.gen").contains("ums!save.gen"));
		// A message without content must be refused.
		assertTrue(post(USER, "/user/ums!save.gen", "to=admin&subject=x").contains(NO));
		// The to field lists a name that doesn't exist before admin, separated by a comma. The
		// send must still succeed.
		assertTrue(post(USER, "/user/ums!save.gen", "to=" + T + "none,admin&subject=" + T + "q&content=hello").contains(OK));
		// The message id is read from the admin list link whose text is the subject.
		String id = find(get(ADMIN, "/admin/i_ums!list.gen?pageSize=100"), "i_ums!view.gen\\?id=(\\w+)\">" + T + "q<");
		String v = get(ADMIN, "/admin/i_ums!view.gen?id=" + id);
		assertTrue(v, v.contains("i_ums!reply.gen") && v.contains("hello"));
		// The reply needs the thread's topId and toId, which is USER's id from login.
		assertTrue(post(ADMIN, "/admin/i_ums!reply.gen", "topId=" + id + "&toId=" + userId + "&toName=" + T + "&to=" + T + "&content=" + T + "r").contains(OK));
		assertTrue(post(ADMIN, "/admin/i_ums!viewJSON.gen", "id=" + id).contains(T + "r"));
		assertTrue(get(USER, "/user/ums!view.gen?id=" + id).contains(T + "q"));
		assertTrue(post(USER, "/user/ums!viewJSON.gen", "id=" + id).contains(T + "r"));
		assertTrue(post(USER, "/user/ums!readJSON.gen", "id=" + id).contains(OK));
		assertTrue(post(ADMIN, "/admin/i_ums!readJSON.gen", "id=" + id).contains(OK));
		assertTrue(get(ADMIN, "/admin/i_ums!post.gen").contains("i_ums!save.gen"));
		assertTrue(post(ADMIN, "/admin/i_ums!save.gen", "to=" + T + "none," + T + "&subject=" + T + "p&content=x").contains(OK));
		// This user is registered and logged in before the broadcast is saved.
		CookieManager s = session(T + "bm");
		assertTrue(post(ADMIN, "/admin/sys_ums!save.gen", "groupId=2&groupName=g&subject=" + T + "b&content=" + T + "b").contains(OK));
		String list = get(ADMIN, "/admin/sys_ums!list.gen?pageSize=100");
		String sid = find(list, "sys_ums!view.gen\\?id=(\\w+)\">" + T + "b<");
		assertTrue(get(ADMIN, "/admin/sys_ums!add.gen").contains("sys_ums!save.gen"));
		// Before any user polls, the broadcast shows 0 delivered. USER's umsJSON poll then raises
		// the count to 1.
		assertTrue(get(ADMIN, "/admin/sys_ums!view.gen?id=" + sid).contains("送达 0"));
		assertTrue(post(USER, "/user!umsJSON.gen", "").contains(OK));
		assertTrue(get(ADMIN, "/admin/sys_ums!view.gen?id=" + sid).contains("送达 1"));
		// The second user's poll delivers the broadcast into its own message list.
		assertTrue(post(s, "/user!umsJSON.gen", "").contains(OK));
		assertTrue(get(s, "/user/ums!list.gen").contains(T + "b<"));
		assertTrue(get(USER, "/user/ums!list.gen?pageSize=100").contains(T + "p<"));
		// USER still has unread messages here, so the unread count must not be 0.
		assertFalse(post(USER, "/user!umsJSON.gen", "").contains("\"unread\":0"));
		// Deleting the thread removes subject q. clear then removes the rest, including the
		// admin's message p.
		assertTrue(post(USER, "/user/ums!delete.gen", "id=" + id).contains(OK));
		assertFalse(get(USER, "/user/ums!list.gen").contains(T + "q<"));
		assertTrue(post(USER, "/user/ums!clear.gen", "").contains(OK));
		assertFalse(get(USER, "/user/ums!list.gen").contains(T + "p<"));
		assertTrue(post(ADMIN, "/admin/sys_ums!delete.gen", "id=" + sid).contains(OK));
	}

	/** 便笺：用户与管理员各自新建、查看、编辑、列表、删除；内容为空 */
	@Test
	public void notes() throws IOException {
		// The same steps run for USER's notes under /user and ADMIN's notes under /admin. x[2]
		// only picks the session.
		for (String[] x : new String[][] { { "/user/note", "note", T }, { "/admin/i_note", "i_note", "admin" } }) {
			CookieManager s = x[2].equals(T) ? USER : ADMIN;
			assertTrue(get(s, x[0] + "!add.gen").contains(x[1] + "!save.gen"));
			assertTrue(post(s, x[0] + "!save.gen", "content=").contains(NO));
			assertTrue(post(s, x[0] + "!save.gen", "content=" + T + "note").contains(OK));
			String id = find(get(s, x[0] + "!list.gen?pageSize=100"), x[1] + "!view.gen\\?id=(\\w+)\">" + T + "note<");
			assertTrue(get(s, x[0] + "!edit.gen?id=" + id).contains(T + "note"));
			assertTrue(post(s, x[0] + "!update.gen", "id=" + id + "&content=" + T + "edit").contains(OK));
			assertTrue(get(s, x[0] + "!view.gen?id=" + id).contains(T + "edit"));
			// The id field appears twice, once for a note that doesn't exist. The delete must
			// still succeed and remove the real note.
			assertTrue(post(s, x[0] + "!delete.gen", "id=" + T + "none&id=" + id).contains(OK));
			assertFalse(get(s, x[0] + "!list.gen").contains(T + "edit"));
		}
	}

	/** 我的留言：分类、提交、查看、列表、删除；内容为空 */
	@Test
	public void guestbook() throws IOException {
		assertTrue(get(USER, "/user/guestbook!add.gen").contains("咨询"));
		assertTrue(post(USER, "/user/guestbook!save.gen", "subject=x&content=").contains(NO));
		// A message with category, department, subject and content must be accepted. The one
		// above, with an empty content, must be refused.
		assertTrue(post(USER, "/user/guestbook!save.gen", "category=2&departmentId=1&subject=" + T + "g&content=hi").contains(OK));
		String id = find(get(USER, "/user/guestbook!list.gen?pageSize=100"), "guestbook!view.gen\\?id=(\\w+)\">" + T + "g<");
		assertTrue(get(USER, "/user/guestbook!view.gen?id=" + id).contains(T + "g"));
		assertTrue(post(USER, "/user/guestbook!delete.gen", "id=" + id).contains(OK));
		assertFalse(get(USER, "/user/guestbook!list.gen").contains(T + "g<"));
	}

	/** 附件：上传、编辑、查看、下载、列表（用户与管理员）、编辑器上传、删除；缺少上传配置名 */
	@Test
	public void attachments() throws IOException, SQLException {
		byte[] data = (T + " file").getBytes("UTF-8");
		// Inserts an attachment folder with id T, owned by USER, straight into MySQL, so that the
		// add form has a folder to offer.
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/ixnolia", "ixnolia", "ixnolia")) {
			db.createStatement().executeUpdate("insert into ixnolia_attachment_folder (id, user_id, last_time) values ('" + T + "', '" + userId + "', 0)");
		}
		assertTrue(get(USER, "/user/attachment!add.gen").contains("<option value=\"" + T + "\">"));
		// The upload reply carries the new attachment's id in a hidden id field.
		String id = find(upload(USER, "/user/attachment!upload.gen", "a.txt", data), "name=\"id\" value=\"(\\w+)\"");
		assertTrue(post(USER, "/user/attachment!update.gen", "id=" + id + "&name=" + T + "att&keywords=k&description=d").contains(OK));
		assertTrue(get(USER, "/user/attachment!list.gen").contains(T + "att"));
		assertTrue(get(USER, "/user/attachment!view.gen?id=" + id).contains(T + "att"));
		assertTrue(get(USER, "/user/attachment!edit.gen?id=" + id).contains(T + "att"));
		// The editor download returns the raw stored bytes, so the body must equal the uploaded
		// text exactly.
		assertTrue(get(USER, "/editor!download.gen?id=" + id).equals(T + " file"));
		assertTrue(get(ADMIN, "/admin/attachment!list.gen?find=name&keyword=" + T + "att").contains(T + "att"));
		assertTrue(get(USER, "/user/upload!list.gen").contains(T + "att"));
		assertTrue(get(USER, "/user/upload!view.gen?id=" + id).contains(T + "att"));
		assertTrue(get(USER, "/user/upload!add.gen?configName=attachment").contains("upload!save.gen"));
		// Saving an upload without configName must fail. The next line passes
		// configName=attachment and succeeds.
		assertTrue(upload(USER, "/user/upload!save.gen", "b.txt", data).contains(NO));
		assertTrue(upload(USER, "/user/upload!save.gen", "b.txt", data, "configName", "attachment", "name", T + "us").contains(OK));
		assertTrue(get(USER, "/user/upload!list.gen").contains(T + "us"));
		assertTrue(get(ADMIN, "/admin/upload!choose.gen").contains("upload!delete.gen"));
		assertTrue(upload(USER, "/editor!attachmentUpload.gen", "c.txt", data, "name", T + "ed").contains(OK));
		assertTrue(get(USER, "/upload!add.gen").contains("upload!save.gen"));
		assertTrue(upload(USER, "/upload!save.gen", "g.txt", data, "name", T + "gen").contains(OK));
		assertTrue(get(USER, "/user/upload!choose.gen").contains(T + "ed"));
		// Image upload accepts the PNG and refuses a .txt name.
		assertTrue(upload(USER, "/editor!imageUpload.gen", "i.png", png(), "name", T + "img").contains(OK));
		assertTrue(upload(USER, "/editor!imageUpload.gen", "i.txt", data).contains(NO));
		// Sends the PNG as a base64 data URL. The file at the returned url, fetched back, must
		// match the original bytes.
		String b = post(USER, "/editor!base64Upload.gen", "code=" + enc("data:image/png;base64," + Base64.getEncoder().encodeToString(png())));
		assertTrue(b, Arrays.equals(png(), new URL(new URL(URL + "/"), find(b, "\"url\":\"([^\"]+)\"")).openStream().readAllBytes()));
		// Sends content with an img tag pointing at the server's logo. The answer must no longer
		// contain the original address.
		String r = post(USER, "/editor!remoteImage.gen", "content=" + enc("<img src=\"" + URL + "/upload/logo.png\">"));
		assertTrue(r, r.contains(OK) && !r.contains(URL + "/upload/logo.png"));
		assertTrue(post(USER, "/editor!listJSON.gen", "find=name&keyword=" + T + "img").contains(T + "img"));
		// mediaUrl echoes the file path. player wraps the same path in a video tag.
		assertTrue(get(USER, "/editor!mediaUrl.gen?file=/v/a.mp4").equals("/v/a.mp4"));
		assertTrue(get(USER, "/editor!player.gen?file=/v/a.mp4").contains("<video src=\"/v/a.mp4\""));
		assertTrue(get(USER, "/user/attachment_folder!list.gen").contains("attachment_folder!delete.gen"));
		assertTrue(get(ADMIN, "/admin/attachment_folder!list.gen").contains("attachment_folder!delete.gen"));
		assertTrue(post(USER, "/user/attachment!delete.gen", "id=" + id).contains(OK));
		// Once the attachment is deleted, the download answers with an alert instead of the file.
		assertTrue(get(USER, "/editor!download.gen?id=" + id).contains("alert"));
		assertTrue(get(ADMIN, "/admin/upload!add.gen?configName=attachment").contains("upload!save.gen"));
		assertTrue(upload(ADMIN, "/admin/upload!save.gen", "b.txt", data, "configName", "attachment", "name", T + "up").contains(OK));
		// The admin list is read with pageSize=200, so the new upload's row appears on the page
		// searched.
		String up = find(get(ADMIN, "/admin/upload!list.gen?pageSize=200"), "upload!view.gen\\?id=(\\w+)\">" + T + "up<");
		assertTrue(get(ADMIN, "/admin/upload!view.gen?id=" + up).contains(T + "up"));
		assertTrue(post(ADMIN, "/admin/attachment!delete.gen", "id=" + up).contains(OK));
	}

	/** 应用：管理员查看应用列表，用户添加、编辑、删除；缺少应用ID */
	@Test
	public void apps() throws IOException {
		String list = get(ADMIN, "/admin/app!list.gen");
		// An appId that is not an existing app, here T, must be refused.
		assertTrue(post(USER, "/user/app!add.gen", "appId=" + T).contains(NO));
		// Takes the first app id shown on the admin list.
		String app = find(list, "app!view.gen\\?id=(\\w+)");
		assertTrue(get(ADMIN, "/admin/app!view.gen?id=" + app).contains("<td>" + app + "</td>"));
		assertTrue(post(USER, "/user/app!add.gen", "").contains(NO));
		assertTrue(post(USER, "/user/app!add.gen", "appId=" + app + "&sort=3").contains(OK));
		String id = find(get(USER, "/user/app!list.gen"), "app!edit.gen\\?id=(\\w+)");
		assertTrue(get(USER, "/user/app!edit.gen?id=" + id).contains("app!update.gen"));
		assertTrue(post(USER, "/user/app!update.gen", "id=" + id + "&sort=4").contains(OK));
		// Another user's app list must not show the entry USER just added.
		CookieManager s = session(T + "ap");
		assertFalse(get(s, "/user/app!list.gen").contains("app!edit.gen?id=" + id));
		assertTrue(post(USER, "/user/app!delete.gen", "id=" + id).contains(OK));
	}

	/** 在线：位置上报、用户与管理员在线列表、详情、踢出；地图页；缺少ID */
	@Test
	public void online() throws IOException {
		String u = T + "o";
		CookieManager s = session(u);
		// Reports a place and URL for the new user's session.
		assertTrue(post(s, "/user/online!positionJSON.gen", "place=" + T + "place&url=/x").contains(OK));
		assertTrue(get(s, "/user/online!list.gen").contains(u));
		String list = get(ADMIN, "/admin/online!list.gen?pageSize=200");
		// The online session id is the checkbox value of the row whose next cell is the user name.
		String sid = find(list, "value=\"([^\"]+)\"></td><td>" + u + "<");
		assertTrue(get(ADMIN, "/admin/online!view.gen?id=" + sid).contains(T + "place"));
		assertTrue(post(ADMIN, "/admin/online!view.gen", "").contains(NO));
		// Once the admin kicks the session, that user is no longer logged in.
		assertTrue(post(ADMIN, "/admin/online!kick.gen", "id=" + sid).contains(OK));
		assertTrue(post(s, "/user!isLoginJSON.gen", "").contains(NO));
		// The coordinate page must answer with text containing POINT.
		assertTrue(get(s, "/map!coord.gen").contains("POINT"));
		assertTrue(get(s, "/map!monitor.gen").contains("map!coord.gen"));
	}

	/** 管理员：添加、编辑、禁用、启用、以新管理员登录、列表、选择、删除；姓名为空 */
	@Test
	public void admins() throws IOException {
		// The mobile is "139" plus the eight digits of T, eleven digits in all.
		String u = T + "a", q = "username=" + u + "&password=" + PW + "&email=" + u + "@example.com&mobile=139" + T.substring(1);
		assertTrue(get(ADMIN, "/admin/admin!add.gen").contains("admin!save.gen"));
		assertTrue(post(ADMIN, "/admin/admin!save.gen", q).contains("姓名不能为空"));
		assertTrue(post(ADMIN, "/admin/admin!save.gen", q + "&name=" + u + "n&roleId=2").contains(OK));
		// The new admin appears in the user list, and its id is read from there.
		String id = find(get(ADMIN, "/admin/user!list.gen?find=username&keyword=" + u), "value=\"([^\"]+)\"></td>\\s*<td>" + u + "<");
		assertTrue(get(ADMIN, "/admin/admin!edit.gen?id=" + id).contains(u + "n"));
		assertTrue(post(ADMIN, "/admin/admin!update.gen", "id=" + id + "&name=" + u + "x&roleId=2&email=" + u + "@example.com&mobile=139" + T.substring(1)).contains(OK));
		assertTrue(post(ADMIN, "/admin/admin!disabled.gen", "id=" + id).contains(OK));
		assertTrue(post(ADMIN, "/admin/admin!undisabled.gen", "id=" + id).contains(OK));
		CookieManager s = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		// The new admin logs in through the admin form in its own cookie store.
		assertTrue(post(s, "/user!adminSubmit.gen", "account=" + u + "&password=" + PW).contains(OK));
		assertTrue(get(s, "/admin/index.gen").contains("user!treeJSON.gen"));
		// Filtered by role, the admin shows up under role 2 only.
		assertTrue(get(ADMIN, "/admin/admin!list.gen?roleId=2").contains(u + "x"));
		assertFalse(get(ADMIN, "/admin/admin!list.gen?roleId=1").contains(u + "x"));
		assertTrue(get(ADMIN, "/admin/admin!choose.gen").contains(u + "x"));
		assertTrue(post(ADMIN, "/admin/admin!delete.gen", "id=" + id).contains(OK));
	}

	/** 管理角色与用户群组：添加（权限树）、编辑、更新、列表、删除；名称为空 */
	@Test
	public void rolesAndGroups() throws IOException {
		for (String a : new String[] { "admin_role", "user_group" }) {
			String p = "/admin/" + a;
			// The add form shows the purview tree. For admin_role it must contain the user-centre
			// label, and for user_group the personal-centre label.
			assertTrue(get(ADMIN, p + "!add.gen").contains(a.equals("admin_role") ? "用户中心" : "个人中心"));
			assertTrue(post(ADMIN, p + "!save.gen", "sort=1").contains(NO));
			assertTrue(post(ADMIN, p + "!save.gen", "name=" + T + a + "&purview=1,2&remark=r").contains(OK));
			String id = find(get(ADMIN, p + "!list.gen?pageSize=100"), "value=\"(\\w+)\"></td><td>" + T + a + "<");
			// The purview list 1,2 must come back in the edit form.
			assertTrue(get(ADMIN, p + "!edit.gen?id=" + id).contains("value=\"1,2\""));
			assertTrue(post(ADMIN, p + "!update.gen", "id=" + id + "&name=" + T + a + "2&purview=1").contains(OK));
			assertTrue(get(ADMIN, p + "!list.gen?pageSize=100").contains(T + a + "2"));
			assertTrue(post(ADMIN, p + "!delete.gen", "id=" + id).contains(OK));
			assertFalse(get(ADMIN, p + "!list.gen?pageSize=100").contains(T + a + "2"));
		}
	}

	/** 权限：新建、子节点、移动、导出与导入 XML、删除；移动缺少父ID */
	@Test
	public void purviews() throws IOException {
		String p = "/admin/purview!";
		assertTrue(get(ADMIN, p + "input.gen").contains("purview!updateJSON.gen"));
		assertTrue(post(ADMIN, p + "updateJSON.gen", "type=admin").contains(NO));
		// Creates a hidden top-level node under parentId 0 and reads its id from the JSON.
		String id = find(post(ADMIN, p + "updateJSON.gen", "parentId=0&type=admin&isHide=1&name=" + T + "pv"), "\"id\":\"(\\w+)\"");
		String c = find(post(ADMIN, p + "updateJSON.gen", "parentId=" + id + "&type=admin&url=admin/x.gen&name=" + T + "pc"), "\"id\":\"(\\w+)\"");
		assertTrue(post(ADMIN, p + "listJSON.gen", "id=" + id).contains(T + "pc"));
		String xml = get(ADMIN, p + "exportXML.gen?id=" + id);
		assertTrue(xml, xml.contains(T + "pc"));
		// Moving without pid must fail. With pid=1 the child moves under node 1.
		assertTrue(post(ADMIN, p + "dropJSON.gen", "id=" + c).contains(NO));
		assertTrue(post(ADMIN, p + "dropJSON.gen", "id=" + c + "&pid=1").contains(OK));
		assertTrue(post(ADMIN, p + "listJSON.gen", "id=1").contains(T + "pc"));
		// Imports the exported XML under treeId 0. This adds a second node named T plus "pv", so
		// the next check needs the name to appear twice.
		assertTrue(upload(ADMIN, p + "importXML.gen", "p.xml", xml.getBytes("UTF-8"), "treeId", "0").contains("\"status\":true"));
		String all = post(ADMIN, p + "listJSON.gen", "type=admin");
		assertTrue(all, all.indexOf(T + "pv") != all.lastIndexOf(T + "pv"));
		// The flat JSON list is split on "},{", and each object naming T plus "pv" is deleted by
		// its id. That removes both the original and the imported node, with the answers
		// unchecked.
		for (String x : all.split("\\},\\{")) if (x.contains(T + "pv")) post(ADMIN, p + "delete.gen", "id=" + find(x, "\"id\":\"(\\w+)\""));
		assertTrue(post(ADMIN, p + "delete.gen", "id=" + c).contains(OK));
		assertFalse(post(ADMIN, p + "listJSON.gen", "type=admin").contains(T + "pv"));
	}

	/** 地区：新建、子地区、选择页、移动、删除；名称为空 */
	@Test
	public void areas() throws IOException {
		String p = "/admin/area!";
		assertTrue(get(ADMIN, p + "input.gen").contains("area!updateJSON.gen"));
		// A node without a name must be refused.
		assertTrue(post(ADMIN, p + "updateJSON.gen", "parentId=0").contains(NO));
		String id = find(post(ADMIN, p + "updateJSON.gen", "parentId=0&name=" + T + "ar&zipcode=1"), "\"id\":\"(\\w+)\"");
		String c = find(post(ADMIN, p + "updateJSON.gen", "parentId=" + id + "&name=" + T + "ac"), "\"id\":\"(\\w+)\"");
		assertTrue(post(ADMIN, p + "listJSON.gen", "id=" + id).contains(T + "ac"));
		assertTrue(get(ADMIN, p + "choose.gen?pid=" + id).contains(T + "ar"));
		// Moves the child under node 1. The delete steps then remove the child first, then its
		// former parent.
		assertTrue(post(ADMIN, p + "dropJSON.gen", "id=" + c + "&pid=1").contains(OK));
		assertTrue(post(ADMIN, p + "listJSON.gen", "id=1").contains(T + "ac"));
		assertTrue(post(ADMIN, p + "delete.gen", "id=" + c).contains(OK));
		assertTrue(post(ADMIN, p + "delete.gen", "id=" + id).contains(OK));
		assertFalse(post(ADMIN, p + "listJSON.gen", "").contains(T + "ar"));
	}

	/** 日志：登录日志列表、删除、清空；操作日志列表、删除、清空 */
	@Test
	public void logs() throws IOException {
		String l = get(ADMIN, "/admin/login_log!list.gen?pageSize=100&username=" + T);
		// The regex takes the checkbox value of a row where one cell sits between it and the cell
		// holding T.
		String id = find(l, "value=\"(\\w+)\"></td><td>[^<]*</td><td>" + T + "<");
		assertTrue(post(ADMIN, "/admin/login_log!delete.gen", "id=" + id).contains(OK));
		assertFalse(get(ADMIN, "/admin/login_log!list.gen?pageSize=100&username=" + T).contains("value=\"" + id + "\""));
		assertTrue(post(ADMIN, "/admin/login_log!clear.gen", "").contains(OK));
		// After clearing, the list shows no row checkbox.
		assertFalse(get(ADMIN, "/admin/login_log!list.gen").contains("name=\"id\""));
		// Sent as a plain form request without the Ajax header. The answer is ignored.
		call(ADMIN, "/admin/log!delete.gen", "id=0", false);
		assertTrue(get(ADMIN, "/admin/log!list.gen").contains("删除操作日志"));
		assertTrue(post(ADMIN, "/admin/log!clear.gen", "").contains(OK));
	}

	/** 验证码记录与 API Token：添加、编辑、列表、以 Token 登录、删除；名称为空 */
	@Test
	public void tokens() throws IOException {
		assertTrue(get(ADMIN, "/admin/user_verify!list.gen").contains("user_verify!delete.gen"));
		// Deleting verification record id 0 must still answer OK.
		assertTrue(post(ADMIN, "/admin/user_verify!delete.gen", "id=0").contains(OK));
		CookieManager s = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		String u = T + "t";
		assertTrue(register(u).contains(OK));
		// The user's id from login also serves as the id of the token record.
		String id = login(s, u, PW);
		post(s, "/user!logoutJSON.gen", "");
		assertTrue(get(ADMIN, "/admin/user_token!add.gen").contains("user_token!save.gen"));
		// A token without a name must be refused.
		assertTrue(post(ADMIN, "/admin/user_token!save.gen", "id=" + id).contains(NO));
		assertTrue(post(ADMIN, "/admin/user_token!save.gen", "id=" + id + "&name=" + T + "tk&tokenExpiry=60&purview=execute").contains(OK));
		assertTrue(get(ADMIN, "/admin/user_token!list.gen?pageSize=100").contains(T + "tk"));
		assertTrue(get(ADMIN, "/admin/user_token!edit.gen?id=" + id).contains("execute"));
		assertTrue(post(ADMIN, "/admin/user_token!update.gen", "id=" + id + "&name=" + T + "tk&tokenExpiry=30&purview=execute,node").contains(OK));
		// Posting the user's account and password to user!token must return a token in the JSON.
		assertTrue(post(s, "/user!token.gen", "account=" + u + "&password=" + PW).contains("\"token\""));
		assertTrue(post(ADMIN, "/admin/user_token!delete.gen", "id=" + id).contains(OK));
		assertFalse(get(ADMIN, "/admin/user_token!list.gen?pageSize=100").contains(T + "tk"));
	}

	/** 系统邮件与短信：发送页、发送并记录、列表、查看、删除、清空；内容为空 */
	@Test
	public void sysMailSms() throws IOException {
		// The same steps run for system mail to an address and for SMS to an eleven-digit mobile
		// built from T.
		for (String[] x : new String[][] { { "sys_mail", T + "@example.com" }, { "sys_sms", "139" + T.substring(1) } }) {
			String p = "/admin/" + x[0] + "!";
			assertTrue(get(ADMIN, p + "post.gen").contains(x[0] + "!save.gen"));
			// A message with a recipient but no subject or content must be refused.
			assertTrue(post(ADMIN, p + "save.gen", "to=" + x[1]).contains(NO));
			assertTrue(post(ADMIN, p + "save.gen", "to=" + x[1] + "&subject=" + T + "s&content=" + T + "body").contains(OK));
			String id = find(get(ADMIN, p + "list.gen?pageSize=100"), x[0] + "!view.gen\\?id=(\\w+)\">" + T + "s<");
			assertTrue(get(ADMIN, p + "view.gen?id=" + id).contains(T + "body"));
			assertTrue(post(ADMIN, p + "delete.gen", "id=" + id).contains(OK));
			assertTrue(post(ADMIN, p + "clear.gen", "").contains(OK));
			assertFalse(get(ADMIN, p + "list.gen").contains(T + "s<"));
		}
	}

	/** 模板文件：新建、列表、编辑、复制、改名、建目录、上传、下载、删除；文件名为空 */
	@Test
	public void templates() throws IOException {
		// d prefixes every form body and query with parent=temp/ and ends in "&", ready for the
		// next field.
		String p = "/admin/temp!", d = "parent=temp/&";
		assertTrue(get(ADMIN, p + "list.gen").contains("temp!mkdir.gen"));
		assertTrue(post(ADMIN, p + "save.gen", d + "content=x").contains(NO));
		// The list then shows the text between the comment markers of the saved file.
		assertTrue(post(ADMIN, p + "save.gen", d + "filename=" + T + ".jsp&content=" + enc("[comment]" + T + "c[/comment]hello")).contains(OK));
		assertTrue(get(ADMIN, p + "list.gen?" + d).contains(T + "c"));
		assertTrue(get(ADMIN, p + "edit.gen?" + d + "filename=" + T + ".jsp").contains("hello"));
		// isbak=true saves over the file and keeps a backup, which the list must later show as
		// .bak.
		assertTrue(post(ADMIN, p + "save.gen", d + "isbak=true&filename=" + T + ".jsp&content=again").contains(OK));
		assertTrue(post(ADMIN, p + "copy.gen", d + "filename=" + T + ".jsp&newname=" + T + "2.jsp").contains(OK));
		assertTrue(post(ADMIN, p + "rename.gen", d + "filename=" + T + "2.jsp&newname=" + T + "3.jsp").contains(OK));
		assertTrue(post(ADMIN, p + "mkdir.gen", d + "filename=" + T + "dir").contains(OK));
		String up = get(ADMIN, p + "upload.gen?" + d);
		// The upload form must offer separate file fields, up to at least file2, and no multiple
		// attribute.
		assertTrue(up, up.contains("temp!uploadSave.gen") && up.contains("name=\"file2\"") && !up.contains("multiple"));
		assertTrue(upload(ADMIN, p + "uploadSave.gen", T + "u.txt", "up".getBytes(), "parent", "temp/").contains(OK));
		assertTrue(get(ADMIN, p + "download.gen?" + d + "filename=" + T + "3.jsp").equals("again"));
		// Unzipping a .jsp that is not an archive must fail.
		assertTrue(post(ADMIN, p + "unzip.gen", d + "filename=" + T + "3.jsp").contains(NO));
		String l = get(ADMIN, p + "list.gen?" + d + "pageSize=200");
		assertTrue(l, l.contains(T + "3.jsp") && l.contains(T + "dir/") && l.contains(T + "u.txt") && l.contains(".bak"));
		StringBuilder ids = new StringBuilder();
		// Each checkbox value starting with T becomes a repeated id field. substring(1) drops the
		// leading "&", since d already ends with one.
		for (Matcher m = Pattern.compile("value=\"(" + T + "[^\"]*)\"").matcher(l); m.find();) ids.append("&id=").append(m.group(1));
		assertTrue(post(ADMIN, p + "delete.gen", d + ids.substring(1)).contains(OK));
		assertFalse(get(ADMIN, p + "list.gen?" + d + "pageSize=200").contains(T));
	}

	/** 发送验证码（邮件或短信）：发送成功时从管理员的验证码记录中读出，服务未开启时为 null */
	static String code(CookieManager s, String method, String key) throws IOException {
		String r = post(s, "/user!" + method + ".gen", "key=" + key);
		if (!r.contains(OK)) {
			// A refusal must be a send failure and not some other error, before null is returned.
			assertTrue(r, r.contains("发送失败"));
			return null;
		}
		// The code is the cell after the quoted key. Pattern.quote keeps the dots and @ of an
		// email literal.
		return find(get(ADMIN, "/admin/user_verify!list.gen?pageSize=100"), Pattern.quote(key) + "</td><td>(\\w+)<");
	}

	static String register(String name) throws IOException {
		// A fresh cookie store means registering leaves no session in any store the tests use.
		return post(new CookieManager(), "/user!registerSubmitJSON.gen", "mode=username&isAgree=true&username=" + name + "&password=" + PW + "&nickname=" + name + "n");
	}

	/** 新注册用户的登录会话 */
	static CookieManager session(String name) throws IOException {
		CookieManager s = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
		assertTrue(register(name).contains(OK));
		login(s, name, PW);
		return s;
	}

	static String login(CookieManager s, String account, String password) throws IOException {
		// After logging in, isLoginJSON returns the session's user, whose id is the return value.
		assertTrue(post(s, "/user!loginSubmitJSON.gen", "account=" + account + "&password=" + password).contains(OK));
		return find(post(s, "/user!isLoginJSON.gen", ""), "\"id\":\"([^\"]+)\"");
	}

	static String get(CookieManager s, String path) throws IOException {
		return call(s, path, null, false);
	}

	/** Ajax 请求：error/success 结果以 JSON 应答 */
	static String post(CookieManager s, String path, String body) throws IOException {
		return call(s, path, body, true);
	}

	static String call(CookieManager s, String path, String body, boolean ajax) throws IOException {
		// The default handler is global to the JVM, so each request uses the store set here last.
		// Calls running at the same time with different stores would share whichever was set last.
		CookieHandler.setDefault(s);
		HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
		// Redirects aren't followed, so a redirect to the login page comes back as itself and
		// isn't replaced by the login form.
		c.setInstanceFollowRedirects(false);
		if (ajax) c.setRequestProperty("Request-Ajax", "true");
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		// Http.read returns the error body for statuses of 400 and above instead of throwing.
		return read(c);
	}

	/** multipart 上传一个文件及若干字段 */
	static String upload(CookieManager s, String path, String file, byte[] data, String... fields) throws IOException {
		CookieHandler.setDefault(s);
		String b = "----it" + T;
		HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// fields must come as name, value pairs in order. Each pair becomes one form part ahead of
		// the file.
		for (int i = 0; i < fields.length; i += 2)
			out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n" + fields[i + 1] + "\r\n").getBytes("UTF-8"));
		// The file part is always named "file", with a generic content type.
		out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(data);
		// The CRLF ends the file data, and the boundary followed by "--" closes the body.
		out.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		// The whole body is built in memory and written in one call.
		c.getOutputStream().write(out.toByteArray());
		return read(c);
	}

	/** 2x2 PNG */
	static byte[] png() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A new TYPE_INT_RGB image starts with every pixel zero, so this is a black 2 by 2 PNG.
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
