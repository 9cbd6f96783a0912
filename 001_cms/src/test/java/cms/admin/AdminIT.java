/*
 * Drives the CMS admin of a running server over HTTP, posting forms and reading the HTML pages or
 * JSON replies they return. login runs once per class: it installs a cookie store so the session
 * cookie goes out with every later request, and it creates the shared channel nodeId. The tests
 * then create rows named with the prefix T, assert on substrings of the replies and remove most of
 * what they add. All traffic goes through call, with page for plain GETs and ajax for form posts
 * that send the Request-Ajax header.
 */
package cms.admin;

import static ixnolia.Http.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * CMS 后台，以管理员身份对运行中的应用发 HTTP 请求：页面、表单提交与 JSON 应答。
 */
public class AdminIT {

	/**
	 * The base address comes from the it.url system property and falls back to a local port 8080.
	 */
	static final String URL = System.getProperty("it.url", "http://localhost:8080");
	/**
	 * A is the admin action prefix and M the prefix for content-model actions such as article and
	 * survey.
	 */
	static final String A = "/cms/admin/", M = "/cms/admin/model/";
	/**
	 * The % binds before +, so a clock reading of 1234567890123 gives "it" + 67890123, which is
	 * "it67890123". The name is unique per run and at most ten characters long.
	 */
	static final String T = "it" + System.currentTimeMillis() % 100000000;
	/**
	 * Substrings of the JSON status field used to tell success from failure.
	 */
	static final String OK = "\"status\":true", NO = "\"status\":false";
	/**
	 * Set once in login and read by every test. JUnit does not fix test order, so tests rely only
	 * on this node existing.
	 */
	static String nodeId;

	@BeforeClass
	public static void login() throws IOException {
		// HttpURLConnection consults the default CookieHandler, so the session cookie set by the
		// login reply accompanies each later call.
		CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		// The admin password can be overridden with the it.password property.
		String r = call("/user!loginSubmitJSON.gen", "account=admin&password=" + System.getProperty("it.password", "admin123"), true);
		assertTrue(r, r.contains(OK));
		nodeId = node(T + "n", "0");
	}

	/** 栏目: 树、别名、继承、拖动、删除；栏目权限 */
	@Test
	public void channels() throws IOException {
		String child = node(T + "c", nodeId);
		// A second child under the same parent with the alias already taken must be refused with
		// that message.
		assertTrue(ajax(A + "node!save.gen", "parentId=" + nodeId + "&name=x&alias=" + T + "c").contains("栏目别名已被使用"));
		assertTrue(ajax(A + "node!isNodeAliasJSON.gen", "parentId=" + nodeId + "&alias=" + T + "c").contains(NO));
		assertTrue(call(A + "node!listJSON.gen?genre=all&id=" + nodeId, null, false).contains(T + "c"));
		// Sets a template on the parent with inherit=template, and the next line expects the
		// child's edit form to show that template.
		assertTrue(ajax(A + "node!update.gen", "id=" + nodeId + "&parentId=0&name=" + T + "n&alias=" + T + "n&template=/node/it.jsp&inherit=template").contains(OK));
		assertTrue(page(A + "node!edit.gen?id=" + child).contains("/node/it.jsp"));
		// A drop with pid=0 moves the child up to the root.
		assertTrue(ajax(A + "node!dropJSON.gen", "id=" + child + "&pid=0").contains(OK));
		assertTrue(page(A + "node!list.gen").contains("node!listJSON.gen"));
		assertTrue(page(A + "node!choose.gen?pid=" + nodeId).contains(T + "n"));
		assertTrue(ajax(A + "node!delete.gen", "ids=" + child).contains(OK));
		// After the delete the alias must be gone from the whole tree listing, not only from under
		// nodeId.
		assertFalse(call(A + "node!listJSON.gen?genre=all", null, false).contains(T + "c"));
		// Saves a channel permission with id T, and the next lines flip showReview and look for it
		// as the selected option.
		assertTrue(ajax(A + "node_allow!save.gen", "id=" + T + "&name=" + T + "&nodeIds=" + nodeId + "&showData=2").contains(OK));
		assertTrue(ajax(A + "node_allow!showReview.gen", "ids=" + T + "&showReview=1").contains(OK));
		assertTrue(page(A + "node_allow!edit.gen?id=" + T).contains("value=\"1\" selected"));
		assertTrue(page(A + "node_allow!list.gen").contains(T));
		assertTrue(ajax(A + "node_allow!delete.gen", "ids=" + T).contains(OK));
	}

	/** 内容模型；系统模型不可删 */
	@Test
	public void models() throws IOException {
		// Saving a model with an id but no name must fail.
		assertTrue(ajax(A + "model!save.gen", "id=" + T).contains(NO));
		assertTrue(ajax(A + "model!save.gen", "id=" + T + "&name=" + T + "m&template=/m.jsp").contains(OK));
		assertTrue(ajax(A + "model!update.gen", "id=" + T + "&name=" + T + "m2").contains(OK));
		assertTrue(page(A + "model!view.gen?id=" + T).contains(T + "m2"));
		assertTrue(page(A + "model!edit.gen?id=" + T).contains("readonly"));
		assertTrue(page(A + "model!list.gen?pageSize=100").contains(T + "m2"));
		// The reply is not checked: the list names the system model article along with T, and the
		// following lines expect article to remain and T to be gone.
		ajax(A + "model!delete.gen", "ids=article," + T);
		assertTrue(page(A + "model!view.gen?id=article").contains("article"));
		assertTrue(ajax(A + "model!view.gen", "id=" + T).contains(NO));
	}

	/** 内容: 文章增改查删、复制、分页标题、列表与检索 */
	@Test
	public void articles() throws IOException {
		// An empty title must be refused with that message.
		assertTrue(ajax(M + "article!save.gen", "nodeId=" + nodeId + "&modelId=article&title=").contains("标题不能为空"));
		String id = article(T + "a", "6");
		assertTrue(page(M + "article!view.gen?id=" + id).contains(T + "a-body"));
		assertTrue(ajax(M + "article!update.gen", "id=" + id + "&nodeId=" + nodeId + "&modelId=article&status=6&title=" + T + "b&content=x").contains(OK));
		assertTrue(page(M + "article!edit.gen?id=" + id).contains(T + "b"));
		// With copy=1 the edit form comes back with an empty id, so saving it would create a new
		// article.
		assertTrue(page(M + "article!edit.gen?copy=1&id=" + id).contains("name=\"id\" value=\"\""));
		assertTrue(page(A + "content!list.gen?nodeId=" + nodeId).contains(T + "b"));
		assertTrue(page(M + "article!list.gen?nodeId=" + nodeId).contains(T + "b"));
		assertTrue(page(A + "content!search.gen?nodeId=" + nodeId).contains(T + "b"));
		assertTrue(page(A + "content!choose.gen?nodeId=" + nodeId).contains(T + "b"));
		assertTrue(page(A + "content!index.gen").contains("content!search.gen"));
		// Four title parts joined by 【br】 with size=1 must yield exactly two name="t" fields,
		// because split gives three pieces for two matches.
		assertTrue(page(M + "article!pagetitle.gen?size=1&title=" + enc("a【br】b【br】c【br】d")).split("name=\"t\"").length == 3);
		// The content holds two parts separated by a pagebreak paragraph, and isMore=1 is sent
		// with it.
		String pages = "&isMore=1&content=" + enc(T + "p1<p class=\"pagebreak\">#</p>" + T + "p2");
		assertTrue(ajax(M + "article!update.gen", "id=" + id + "&nodeId=" + nodeId + "&modelId=article&status=6&title=" + T + "b" + pages).contains(OK));
		String more = page("/cms/show.gen?id=" + id + "&more=true&page=2");
		// Page 2 of the split article must show only the second part.
		assertTrue(more, more.contains(T + "p2") && !more.contains(T + "p1"));
		// The related entry is a pipe-separated record that carries the title T+"rel". It is later
		// removed by relatedContentId=id together with contentId=1.
		String rel = "related=" + enc("1|" + T + "rel|||0|1");
		assertTrue(ajax(M + "article!update.gen", "id=" + id + "&nodeId=" + nodeId + "&modelId=article&status=6&title=" + T + "b&" + rel).contains(OK));
		assertTrue(page(M + "article!view.gen?id=" + id).contains(T + "rel"));
		assertTrue(ajax(A + "content!relatedDataDelete.gen", "relatedContentId=" + id + "&contentId=1").contains(OK));
		assertFalse(page(M + "article!view.gen?id=" + id).contains(T + "rel"));
		assertTrue(ajax(M + "article!delete.gen", "ids=" + id).contains(OK));
		assertFalse(page(A + "content!list.gen?nodeId=" + nodeId).contains(T + "b"));
	}

	/** 流程: 送审、通过、退稿、发布、移动、引用、推荐、锁定、移除、还原，每步入内容日志 */
	@Test
	public void workflow() throws IOException {
		// The article starts with status 1, and a second root channel serves as the target of the
		// move.
		String id = article(T + "w", "1"), other = node(T + "o", "0");
		String c = "ids=" + id;
		assertTrue(ajax(A + "content!audit.gen", c).contains(OK));
		// After audit, the article shows in the list filtered by status 3.
		assertTrue(page(A + "content!list.gen?status=3&nodeId=" + nodeId).contains(T + "w"));
		assertTrue(ajax(A + "content!reject.gen", c + "&reason=r" + T).contains(OK));
		assertTrue(ajax(A + "content!pass.gen", c).contains(OK));
		assertTrue(page("/cms/node.gen?id=" + nodeId).contains(T + "w"));
		assertTrue(ajax(A + "content!publish.gen", c).contains(OK));
		// A move without nodeId must be refused with the empty-channel message.
		assertTrue(ajax(A + "content!move.gen", c).contains("栏目不能为空"));
		assertTrue(ajax(A + "content!move.gen", c + "&nodeId=" + other).contains(OK));
		assertTrue(ajax(A + "content!reference.gen", "id=" + id + "&nodeIds=" + nodeId).contains(OK));
		// The list under nodeId marks the article as referenced from its id.
		assertTrue(page(A + "content!list.gen?nodeId=" + nodeId).contains("引用自 " + id));
		// The pattern accepts the id quoted or bare, whichever form the JSON reply uses.
		String slot = find(ajax(A + "commend!save.gen", "name=" + T + "s"), "\"id\":\"?(\\w+)");
		assertTrue(ajax(A + "content!commend.gen", c + "&commendIds=" + slot).contains(OK));
		assertTrue(page(A + "commend!content.gen?commendId=" + slot).contains(T + "w"));
		assertTrue(ajax(A + "content!commendDataDelete.gen", "commendId=" + slot + "&contentId=" + id).contains(OK));
		assertTrue(ajax(A + "content!lock.gen", c).contains(OK));
		assertTrue(ajax(M + "article!edit.gen", "id=" + id).contains("内容已锁定"));
		assertTrue(ajax(A + "content!unlock.gen", c).contains(OK));
		assertTrue(ajax(A + "content!remove.gen", c + "&reason=x").contains(OK));
		assertTrue(page(A + "content!list.gen?status=0&nodeId=" + other).contains(T + "w"));
		assertTrue(ajax(A + "content!restore.gen", c).contains(OK));
		// Called with other in nodeIds and nodeId as nodeId. Only the status field of the reply is
		// checked.
		assertTrue(ajax(A + "content!updateNode.gen", "nodeIds=" + other + "&nodeId=" + nodeId).contains(OK));
		assertTrue(page(A + "content!movenode.gen?ids=" + id).contains("value=\"" + id + "\""));
		String log = page(A + "content_log!list.gen?pageSize=100&contentId=" + id);
		// Each action above must have left its log line, so this list has to grow with any step
		// added to the workflow.
		for (String s : new String[] {"提交审核", "退稿，原因: r" + T, "审核通过", "发布", "移动内容", "引用到栏目", "推荐到", "取消推荐", "锁定", "解锁", "移除", "还原"}) {
			assertTrue(s, log.contains(s));
		}
		assertTrue(page(A + "content_log!admin.gen?contentId=" + id).contains("提交审核"));
		// Takes the first log row's id from the list page's checkboxes.
		String logId = find(log, "name=\"id\" value=\"(\\w+)\"");
		assertTrue(ajax(A + "content_log!delete.gen", "ids=" + logId).contains(OK));
		assertTrue(ajax(A + "content_log!clear.gen", "").contains(OK));
		// After clear, the list for this content must lack the audit entry.
		assertFalse(page(A + "content_log!list.gen?contentId=" + id).contains("提交审核"));
	}

	/** 推荐位 */
	@Test
	public void slots() throws IOException {
		// An empty slot name must be refused.
		assertTrue(ajax(A + "commend!save.gen", "name=").contains(NO));
		String id = find(ajax(A + "commend!save.gen", "name=" + T + "x&template=/c.jsp"), "\"id\":\"?(\\w+)");
		assertTrue(ajax(A + "commend!update.gen", "id=" + id + "&name=" + T + "y").contains(OK));
		assertTrue(page(A + "commend!edit.gen?id=" + id).contains(T + "y"));
		assertTrue(page(A + "commend!list.gen?pageSize=100").contains(T + "y"));
		assertTrue(page(A + "commend!choose.gen").contains(T + "y"));
		String a = article(T + "r", "6");
		// The reply is not checked; the next line reads the slot's content page for the
		// recommendation row.
		ajax(A + "content!commend.gen", "ids=" + a + "&commendIds=" + id);
		// The id read here is that of the recommendation row, which commend!remove takes, not the
		// article id.
		String data = find(page(A + "commend!content.gen?commendId=" + id), "name=\"id\" value=\"(\\w+)\"");
		assertTrue(ajax(A + "commend!remove.gen", "ids=" + data).contains(OK));
		assertFalse(page(A + "commend!content.gen?commendId=" + id).contains(T + "r"));
		assertTrue(ajax(A + "commend!delete.gen", "ids=" + id).contains(OK));
	}

	/** 广告位与广告（后台） */
	@Test
	public void ads() throws IOException {
		// An ad without adareaId must be refused with that message.
		assertTrue(ajax(A + "ad!save.gen", "name=x").contains("广告位不能为空"));
		String area = find(ajax(A + "adarea!save.gen", "name=" + T + "z&width=1&height=2"), "\"id\":\"?(\\w+)");
		assertTrue(ajax(A + "adarea!update.gen", "id=" + area + "&name=" + T + "z&width=3&height=4").contains(OK));
		assertTrue(page(A + "adarea!view.gen?id=" + area).contains("3x4"));
		assertTrue(page(A + "adarea!list.gen?pageSize=100").contains(T + "z"));
		assertTrue(page(A + "ad!add.gen?adareaId=" + area).contains(T + "z"));
		// The end time lies long in the past, so the list must label the ad as ended.
		String ad = find(ajax(A + "ad!save.gen", "adareaId=" + area + "&name=" + T + "ad&url=http://localhost/&endTime=2000-01-01 00:00:00"), "\"id\":\"?(\\w+)");
		assertTrue(page(A + "ad!list.gen?adareaId=" + area).contains("已结束"));
		assertTrue(ajax(A + "ad!update.gen", "id=" + ad + "&adareaId=" + area + "&name=" + T + "ad2").contains(OK));
		assertTrue(page(A + "ad!edit.gen?id=" + ad).contains(T + "ad2"));
		assertTrue(ajax(A + "adarea!delete.gen", "ids=" + area).contains(OK));
		// Deleting the area also takes its ads out of the area's ad list.
		assertFalse(page(A + "ad!list.gen?adareaId=" + area).contains(T + "ad2"));
	}

	/** 评论审核（后台） */
	@Test
	public void comments() throws IOException {
		String id = article(T + "k", "6");
		// A comment on content id 0 must be refused.
		assertTrue(ajax("/cms/comment!post.gen", "contentId=0&content=x").contains(NO));
		String cid = find(ajax("/cms/comment!post.gen", "contentId=" + id + "&content=" + T + "k-c"), "\"id\":\"?(\\w+)");
		assertTrue(page(A + "comment!list.gen?contentId=" + id).contains(T + "k-c"));
		// Setting status=1 makes the comment appear in listJSON filtered by status=1.
		assertTrue(ajax(A + "comment!status.gen", "ids=" + cid + "&status=1").contains(OK));
		assertTrue(call(A + "comment!listJSON.gen?status=1&contentId=" + id, null, false).contains(T + "k-c"));
		assertTrue(ajax(A + "comment!delete.gen", "ids=" + cid).contains(OK));
		assertFalse(page(A + "comment!list.gen?contentId=" + id).contains(T + "k-c"));
	}

	/** 调查: 题目与选项、答卷、统计（后台） */
	@Test
	public void surveys() throws IOException {
		// The date window runs from long past to far future, so the survey counts as running.
		String r = ajax(M + "survey!save.gen", "nodeId=" + nodeId + "&modelId=survey&status=6&title=" + T + "v&startDate=2000-01-01&endDate=2999-01-01&isShow=1");
		String sid = find(r, "\"id\":\"?(\\w+)");
		assertTrue(page(M + "survey!edit.gen?id=" + sid).contains("2999-01-01"));
		assertTrue(page(M + "survey!view.gen?id=" + sid).contains("survey_question!list.gen"));
		assertTrue(ajax(M + "survey_question!save.gen", "surveyId=" + sid + "&title=").contains(NO));
		// Options travel as parallel id[], name[], image[] and hide[] arrays, one entry per
		// option. Empty ids create two new options, o1 and o2.
		String q = find(ajax(M + "survey_question!save.gen", "surveyId=" + sid + "&title=" + T + "q&genre=radio"
				+ "&id[]=&name[]=" + T + "o1&image[]=&hide[]=0&id[]=&name[]=" + T + "o2&image[]=&hide[]=0"), "\"id\":\"?(\\w+)");
		assertTrue(page(M + "survey_question!list.gen?surveyId=" + sid).contains(T + "o2"));
		String e = page(M + "survey_question!edit.gen?id=" + q);
		assertTrue(e.contains("value=\"radio\" checked"));
		assertTrue(page(M + "survey_question!add.gen?surveyId=" + sid).contains("name[]"));
		// Deletes the first option id found in the question's edit form.
		assertTrue(ajax(M + "survey_question!optionDelete.gen", "id=" + find(e, "name=\"id\\[\\]\" value=\"(\\w+)\"")).contains(OK));
		// 投票需验证码（前台测试覆盖）；这里看统计页与答卷列表，错误：不存在的答卷
		assertTrue(page(M + "survey_paper!rate.gen?surveyId=" + sid).contains(T + "o2: 0 (0%)"));
		assertTrue(page(M + "survey_paper!list.gen?surveyId=" + sid).contains("survey_paper!delete.gen"));
		// Viewing answer sheet id 0 must fail.
		assertTrue(ajax(M + "survey_paper!view.gen", "id=0").contains(NO));
		assertTrue(ajax(M + "survey_question!delete.gen", "ids=" + q).contains(OK));
		assertTrue(ajax(M + "survey!delete.gen", "ids=" + sid).contains(OK));
	}

	/** 词表: 标签、来源、关键字(替换)、过滤词(替换)、搜索词(状态、清空) */
	@Test
	public void words() throws IOException {
		assertTrue(ajax(A + "tag!save.gen", "name=" + T + "t").contains(OK));
		assertTrue(page(A + "tag!list.gen?pageSize=100").contains(T + "t"));
		assertTrue(ajax(A + "source!save.gen", "name=" + T + "s").contains(OK));
		assertTrue(page(A + "source!choose.gen?pageSize=100").contains(T + "s"));
		assertTrue(ajax(A + "keyword!save.gen", "name=" + T + "kw&url=http://localhost/kw").contains(OK));
		// Replacing text that contains the keyword must bring in the keyword's URL.
		assertTrue(ajax(A + "keyword!replace.gen", "content=a " + T + "kw b").contains("http://localhost/kw"));
		// a name is matched as text: "c++" is no pattern
		assertTrue(ajax(A + "keyword!save.gen", "name=" + T + "c%2B%2B&url=http://localhost/cpp").contains(OK));
		// The name must come back wrapped in a link, with its plus signs intact.
		assertTrue(ajax(A + "keyword!replace.gen", "content=a " + T + "c%2B%2B b").contains(T + "c++</a> b"));
		// An empty filter pattern must be refused with that message.
		assertTrue(ajax(A + "filterword!save.gen", "pattern=").contains("过滤规则不能为空"));
		assertTrue(ajax(A + "filterword!save.gen", "pattern=" + T + "bad&replacement=***").contains(OK));
		assertTrue(ajax(A + "filterword!replace.gen", "content=a " + T + "bad").contains("a ***"));
		String sw = find(ajax(A + "searchword!save.gen", "name=" + T + "sw&genre=hot&status=1"), "\"id\":\"?(\\w+)");
		assertTrue(page(A + "searchword!add.gen").contains("recommend"));
		assertTrue(ajax(A + "searchword!status.gen", "ids=" + sw + "&status=0").contains(OK));
		assertTrue(page(A + "searchword!edit.gen?id=" + sw).contains("value=\"0\" selected"));
		// Takes the first row of each list, which need not be one created here, and checks its
		// edit form carries the same id.
		for (String w : new String[] {"tag", "source", "keyword", "filterword"}) {
			String id = find(page(A + w + "!list.gen?pageSize=100"), "name=\"id\" value=\"(\\w+)\"");
			assertTrue(page(A + w + "!edit.gen?id=" + id).contains("name=\"id\" value=\"" + id + "\""));
		}
		assertTrue(ajax(A + "searchword!clear.gen", "").contains(OK));
		// Clear must remove the search word saved above.
		assertFalse(page(A + "searchword!list.gen").contains(T + "sw"));
	}

	/** 前台模板编辑: 保存(备份)、复制、删除 */
	@Test
	public void templates() throws IOException {
		String f = T + ".jsp";
		// A filename that climbs out with ../../ must be refused.
		assertTrue(ajax(A + "template!save.gen", "filename=../../" + f + "&content=x").contains(NO));
		assertTrue(ajax(A + "template!save.gen", "filename=" + f + "&content=[comment]" + T + "[/comment]").contains(OK));
		// Saving again with isbak=true keeps a backup whose name starts with T_, which the list
		// then shows.
		assertTrue(ajax(A + "template!save.gen", "filename=" + f + "&isbak=true&content=v2").contains(OK));
		assertTrue(page(A + "template!list.gen?pageSize=500").contains(T + "_"));
		assertTrue(page(A + "template!edit.gen?filename=" + f).contains("v2"));
		assertTrue(ajax(A + "template!copy.gen", "name=" + f + "&newname=" + T + "b").contains(OK));
		assertTrue(page(A + "template!choose.gen?pageSize=500").contains(T + "b.jsp"));
		// The backup name is T, an underscore, digits and .bak, so the pattern finds it on the
		// list page.
		String bak = find(page(A + "template!list.gen?pageSize=500"), "value=\"(" + T + "_\\d+\\.bak)\"");
		// One comma-separated ids value deletes the template, its copy and the backup together.
		assertTrue(ajax(A + "template!delete.gen", "ids=" + f + "," + T + "b.jsp," + bak).contains(OK));
		assertFalse(page(A + "template!list.gen?pageSize=500").contains(T));
		assertTrue(page(A + "template!add.gen").contains("filename"));
	}

	/** 首页静态发布 */
	@Test
	public void publish() throws IOException {
		String id = article(T + "h", "6");
		// The index page embeds the build action as an src attribute whose ampersands are
		// HTML-escaped. They are turned back into & before the request.
		String build = find(page(A + "html!indexdo.gen?isflag=true"), "src=\"(html!indexbuild.gen[^\"]+)\"").replace("&amp;", "&");
		assertTrue(page(A + build).contains("completed"));
		// The generated static home page must already list the new article.
		assertTrue(call("/publish/www/index.html", null, false).contains(T + "h"));
		ajax(M + "article!delete.gen", "ids=" + id);
	}

	/** 统计 */
	@Test
	public void dashboard() throws IOException {
		assertTrue(page(A + "chart.gen").contains("<th>article</th>"));
		// call turns the space in "count desc" into %20.
		assertTrue(page(A + "chart!rank.gen?order=count desc").contains("<th>已发布</th>"));
		assertTrue(page(A + "chart!ranker.gen?order=1;drop").contains("<th>已发布</th>"));
	}

	/** 令牌接口: 用户中心生成令牌，普通 HTTP 客户端调用 */
	@Test
	public void tokenApi() throws IOException {
		// Creates a user token whose purview list names the token actions called below, then reads
		// the token from the JSON reply.
		String r = ajax("/admin/user_token!save.gen", "id=1&name=" + T + "&purview=node,add,move,delete,html");
		String token = find(r, "\"token\":\"([^\"]+)\"");
		// %s takes the action name, and the token is URL-encoded into the query.
		String k = "/cms/token!%s.gen?token=" + enc(token);
		assertTrue(call(String.format(k, "node"), null, false).contains(T + "n"));
		// A token add with an empty title must fail.
		assertTrue(call(String.format(k, "add"), "nodeId=" + nodeId + "&title=", false).contains(NO));
		String add = call(String.format(k, "add"), "nodeId=" + nodeId + "&title=" + T + "tk&content=x", false);
		String id = find(add, "\"id\":\"?(\\w+)");
		assertTrue(call(String.format(k, "move"), "ids=" + id + "&nodeId=" + nodeId, false).contains(OK));
		String h = call(String.format(k, "html"), "", false);
		assertTrue(h, h.contains(OK));
		assertTrue(call(String.format(k, "delete"), "ids=" + id, false).contains(OK));
		// An unknown token must be refused.
		assertTrue(call("/cms/token!node.gen?token=x", null, false).contains(NO));
	}

	/**
	 * The alias is used as both name and alias. The channel allows the article and survey models,
	 * each with its own show template, and the new id is returned.
	 */
	static String node(String alias, String parent) throws IOException {
		return find(ajax(A + "node!save.gen", "parentId=" + parent + "&name=" + alias + "&alias=" + alias + "&models=article&article=/article/show.jsp&models=survey&survey=/survey/show.jsp"), "\"id\":\"?(\\w+)");
	}

	/**
	 * Comments are enabled, and the body is title+"-body", which view pages are searched for. A
	 * failed save stops the calling test here.
	 */
	static String article(String title, String status) throws IOException {
		String r = ajax(M + "article!save.gen", "nodeId=" + nodeId + "&modelId=article&isComment=1&status=" + status + "&title=" + title + "&content=" + title + "-body");
		assertTrue(r, r.contains(OK));
		return find(r, "\"id\":\"?(\\w+)");
	}

	static String page(String path) throws IOException {
		return call(path, null, false);
	}

	static String ajax(String path, String body) throws IOException {
		return call(path, body, true);
	}

	/**
	 * Spaces in the path become %20, and with a body the connection posts it after turning spaces
	 * into '+'. Redirects are not followed, so a redirect reply is read as it stands. The
	 * Request-Ajax header is added only for ajax calls.
	 */
	static String call(String path, String body, boolean ajax) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(URL + path.replace(" ", "%20")).openConnection();
		c.setInstanceFollowRedirects(false);
		if (ajax) c.setRequestProperty("Request-Ajax", "true");
		if (body != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(body.replace(" ", "+").getBytes("UTF-8"));
		}
		return read(c);
	}
}
