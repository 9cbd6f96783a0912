/*
 * Exercises the public CMS pages of a running server over HTTP: listings, counters, search,
 * comments, the guestbook with captcha, surveys, ads and feeds. publish logs in as admin once,
 * keeps the session in a cookie store and publishes one article titled TITLE under channel nodeId,
 * which most tests then look for. call records the status code and Location header of its last
 * request in static fields, which the ad test reads. Posts that need a captcha first fetch one
 * into the session.
 */
package cms.view;

import static ixnolia.Http.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cms.entity.Comment;
import cms.entity.Content;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CMS 前台流程，对运行中的应用发 HTTP 请求。内容先经后台发布。
 */
public class FrontIT {

	static final String URL = System.getProperty("it.url", "http://localhost:8080");
	/**
	 * A title unique per run, so matching it in a page body finds only what this class created.
	 */
	static final String TITLE = "itfront" + System.currentTimeMillis();
	/** ixnolia-captcha.xml 中 file 类型唯一图片的答案 */
	static final String CAPTCHA = System.getProperty("it.captcha", "7");
	static String nodeId, id;
	/**
	 * code and location are overwritten by every call and stay meaningful only until the next one.
	 */
	static int code;
	static String location;

	@BeforeClass
	public static void publish() throws IOException {
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		String login = call("/user!loginSubmitJSON.gen", "account=" + System.getProperty("it.admin", "admin")
				+ "&password=" + System.getProperty("it.password", "admin123"));
		assertTrue(login, login.contains("\"status\":true"));
		// The target channel comes from the it.node property, with "1" as the default.
		nodeId = System.getProperty("it.node", "1");
		id = save("article", "&isComment=1&content=" + TITLE + "-body");
	}

	/**
	 * Saves content of the given model, published with Content.STATUS_PUBLISH. more is appended
	 * raw, so it must start with &.
	 */
	static String save(String model, String more) throws IOException {
		String r = call("/cms/admin/model/" + model + "!save.gen", "nodeId=" + nodeId + "&modelId=" + model + "&status="
				+ Content.STATUS_PUBLISH + "&title=" + TITLE + more);
		assertTrue(r, r.contains("\"status\":true"));
		return find(r, "\"id\":\"?(\\w+)");
	}

	@Test
	public void pages() throws IOException {
		assertTrue(call("/cms/index.gen", null).contains(TITLE));
		assertTrue(call("/cms/node.gen?id=" + nodeId, null).contains(TITLE));
		assertTrue(call("/cms/node!update.gen?genre=pv&id=" + nodeId, null).contains("\"status\":true"));
		assertTrue(call("/cms/show.gen?id=" + id, null).contains(TITLE + "-body"));
		assertTrue(call("/cms/show!print.gen?id=" + id, null).contains(TITLE + "-body"));
		// Each counter update answers with "store":1; this includes agree sent with read=true.
		assertTrue(call("/cms/show!update.gen?genre=pv&id=" + id, null).contains("\"store\":1"));
		assertTrue(call("/cms/show!update.gen?genre=agree&id=" + id, null).contains("\"store\":1"));
		assertTrue(call("/cms/show!update.gen?genre=agree&read=true&id=" + id, null).contains("\"store\":1"));
		// 错误：未知计数类别
		assertTrue(call("/cms/show!update.gen?genre=x&id=" + id, null).contains("\"status\":false"));
	}

	@Test
	public void search() throws IOException {
		assertTrue(call("/cms/find.gen", null).contains("keyword"));
		String r = call("/cms/find!search.gen?find=title&keyword=" + TITLE, null);
		assertTrue(r.contains(TITLE + "</a>"));
		// %22 wraps the keyword in quotes, and the search must still find the title.
		assertTrue(call("/cms/find!search.gen?find=title&keyword=%22" + TITLE + "%22", null).contains(TITLE + "</a>"));
		assertFalse(call("/cms/find!search.gen?find=title&keyword=" + TITLE + "zz", null).contains(TITLE + "</a>"));
		// The searches above must have been recorded, so the admin search-word list shows TITLE.
		assertTrue(call("/cms/admin/searchword!list.gen", null).contains(TITLE));
	}

	@Test
	public void comment() throws IOException {
		// 错误：空评论
		assertTrue(call("/cms/comment!post.gen", "contentId=" + id + "&content=").contains("\"status\":false"));
		String r = call("/cms/comment!post.gen", "contentId=" + id + "&content=" + TITLE + "-comment");
		assertTrue(r, r.contains("\"status\":true"));
		String cid = find(r, "\"id\":\"?(\\w+)");
		// The new comment stays hidden from the public list until the admin call on the next line
		// publishes it.
		assertFalse(call("/cms/comment.gen?contentId=" + id, null).contains(TITLE + "-comment"));
		call("/cms/admin/comment!status.gen", "ids=" + cid + "&status=" + Comment.STATUS_PUBLISH);
		assertTrue(call("/cms/comment.gen?contentId=" + id, null).contains(TITLE + "-comment"));
		assertTrue(call("/cms/comment!update.gen?genre=agree&id=" + cid, null).contains("\"store\":1"));
		assertTrue(call("/cms/comment!json.gen?contentId=" + id, null).contains(TITLE + "-comment"));
	}

	@Test
	public void guestbook() throws IOException {
		assertTrue(call("/cms/guestbook.gen", null).contains("captcha"));
		// Fetching a captcha first puts a challenge in the session for the posts that follow.
		call("/core!captcha.gen?type=file", null);
		// 错误：验证码不对，留言不保存
		assertFalse(call("/cms/guestbook!result.gen", "captcha=-&name=it&phone=1&content=" + TITLE).contains("id=\"gid\""));
		// The content is TITLE<b>x and the shown entry must contain TITLEbx, so the tag markup is
		// not in that text. The id is read from the element with id gid.
		String gid = find(call("/cms/guestbook!result.gen", "captcha=" + CAPTCHA + "&name=it&phone=139&content=" + TITLE + "%3Cb%3Ex"), "id=\"gid\">(\\w+)");
		assertTrue(call("/cms/guestbook!find.gen", null).contains("phone"));
		assertTrue(call("/cms/guestbook!show.gen?phone=139&id=" + gid, null).contains(TITLE + "bx"));
		// 错误：电话不符
		assertFalse(call("/cms/guestbook!show.gen?phone=1&id=" + gid, null).contains(TITLE));
		// 错误：连错三次，验证码失效
		call("/core!captcha.gen?type=file", null);
		// Three wrong answers in a row must make even the right answer fail on the fourth post.
		for (int i = 0; i < 3; i++) call("/cms/guestbook!result.gen", "captcha=-&name=it&phone=1&content=" + TITLE);
		assertFalse(call("/cms/guestbook!result.gen", "captcha=" + CAPTCHA + "&name=it&phone=1&content=" + TITLE).contains("id=\"gid\""));
	}

	@Test
	public void survey() throws IOException {
		String sid = save("survey", "&isShow=1&startDate=2000-01-01&endDate=2999-01-01&content=" + TITLE + "-survey");
		String q = find(call("/cms/admin/model/survey_question!save.gen", "surveyId=" + sid + "&title=" + TITLE
				+ "-q&genre=radio&id[]=&name[]=a&image[]=&hide[]=0"), "\"id\":\"?(\\w+)");
		// Reads the option value from the radio input named q plus the question id.
		String o = find(call("/cms/survey.gen?id=" + sid, null), "name=\"q" + q + "\" value=\"(\\w+)");
		assertTrue(vote(sid, "&q" + q + "=" + o).contains("已有 1 人"));
		// 错误：调查尚未开始，不计票
		String later = save("survey", "&isShow=1&startDate=2999-01-01&endDate=2999-12-31");
		assertTrue(vote(later, "").contains("已有 0 人"));
	}

	/**
	 * Fetches a captcha, posts the answers with it, then returns the survey page whose participant
	 * count the callers check.
	 */
	static String vote(String sid, String answers) throws IOException {
		call("/core!captcha.gen?type=file", null);
		call("/cms/survey!save.gen", "captcha=" + CAPTCHA + "&id=" + sid + answers);
		return call("/cms/survey.gen?id=" + sid, null);
	}

	@Test
	public void ad() throws IOException {
		String r = call("/cms/admin/adarea!save.gen", "name=" + TITLE + "&width=10&height=10&template=/ad/ad.jsp&status=0");
		String area = find(r, "\"id\":\"?(\\w+)");
		String ad = find(call("/cms/admin/ad!save.gen", "adareaId=" + area + "&name=" + TITLE + "-ad&url=http://localhost/it&status=0"), "\"id\":\"?(\\w+)");
		assertTrue(call("/cms/adarea.gen?id=" + area, null).contains(TITLE + "-ad"));
		assertTrue(call("/cms/adarea.gen?index=1&id=" + area, null).contains(TITLE + "-ad"));
		// Redirects are not followed, so the click reply itself supplies the 302 status and the
		// ad's URL as Location.
		call("/cms/adarea!click.gen?id=" + ad, null);
		assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, code);
		assertEquals("http://localhost/it", location);
		// 错误：广告位不存在
		assertFalse(call("/cms/adarea.gen?id=0", null).contains("adarea"));
	}

	@Test
	public void feeds() throws IOException {
		assertTrue(call("/cms/api.gen?type=json&id=" + nodeId, null).contains(TITLE));
		String rss = call("/cms/api.gen?id=" + nodeId, null);
		// Without type the feed is XML, so the reply starts with the XML declaration.
		assertTrue(rss.startsWith("<?xml") && rss.contains(TITLE));
		assertTrue(call("/cms/api!nodeTree.gen", null).contains("data-id=\"" + nodeId + "\""));
		assertTrue(call("/cms/api!dictTree.gen?pid=1", null).contains("<ul>"));
		assertTrue(call("/cms/api!depaTree.gen", null).contains("<ul>"));
		assertTrue(call("/cms/api!areaTree.gen", null).contains("<ul>"));
	}

	/**
	 * Unlike the admin helper, this one sends no Request-Ajax header and leaves spaces in the path
	 * as they are. The status and Location are captured before the body is read.
	 */
	static String call(String path, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
		c.setInstanceFollowRedirects(false);
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes("UTF-8"));
		}
		code = c.getResponseCode();
		location = c.getHeaderField("Location");
		return read(c);
	}
}
