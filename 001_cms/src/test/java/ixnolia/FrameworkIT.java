/*
 * Tests the framework end to end over HTTP against the running application. Before any test,
 * deploy copies the PageAction class into the webapp folder the server reads, along with an action
 * mapping for app "it" and one page per template engine. Each test then sends requests through
 * open, get or post and checks bodies, status codes and headers. open never follows redirects, so
 * a 302 stays visible to the test. One CookieManager, installed as the JVM default, carries the
 * server's session cookie from one request to the next, so the captcha answer is sent in the same
 * session as the captcha image.
 */
package ixnolia;

import static ixnolia.Http.*;
import static org.junit.Assert.*;

import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import ixnolia.it.PageAction;

/**
 * The framework's features over HTTP against the application that Jetty runs for the integration tests
 * (it.url, webapp it.webapp). A test app "it" (/apps/it/) with its action and templates is copied in first.
 */
public class FrameworkIT {

	/**
	 * Base address of the server, taken from the it.url system property. Every path passed to open
	 * is appended to it as is, so each path starts with a slash.
	 */
	static final String URL = System.getProperty("it.url", "http://localhost:8080");

	@BeforeClass
	public static void deploy() throws Exception {
		// Makes every HttpURLConnection in the JVM store cookies and send them back. Without it,
		// the captcha check would reach the server in a new session, apart from the image fetched
		// just before.
		CookieHandler.setDefault(new CookieManager());
		Path web = Paths.get(System.getProperty("it.webapp", "target/it-webapp"));
		// The action class goes into WEB-INF/classes under its own package, ixnolia/it. That is
		// the package the mapping below names as the action type, which is how the server can load
		// it.
		Path cls = web.resolve("WEB-INF/classes/ixnolia/it/PageAction.class");
		Files.createDirectories(cls.getParent());
		// getResourceAsStream looks up "PageAction.class" relative to the class's own package on
		// the test classpath. REPLACE_EXISTING lets a later run overwrite the copy left by an
		// earlier one.
		try (InputStream in = PageAction.class.getResourceAsStream("PageAction.class")) {
			Files.copy(in, cls, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		// The "/" space of app "it" maps to package ixnolia.it and names one result per engine, so
		// the r value that PageAction returns picks page.jsp, page.ftl or page.vm. The "/go/"
		// space is a redirect to /core.gen, which dispatch expects to come back as a 302.
		write(web.resolve("WEB-INF/classes/apps/it/app-action.xml"), "<ixnolia><actions><action space=\"/\" type=\"ixnolia.it\">"
				+ "<result name=\"jsp\">page.jsp</result><result name=\"ftl\">page.ftl</result><result name=\"vm\">page.vm</result></action>"
				+ "<action space=\"/go/\" type=\"redirect:/core.gen\"/></actions></ixnolia>");
		Path tpl = web.resolve("WEB-INF/template/apps/it/");
		// The Freemarker and Velocity pages print the word entry and the URL encoding of "a b".
		// Each therefore renders as its engine prefix followed by "中文|a+b".
		write(tpl.resolve("page.ftl"), "ftl:${word}|${fn.urlEncode(\"a b\")}");
		write(tpl.resolve("page.vm"), "vm:$word|$fn.urlEncode(\"a b\")");
		// Each tag's output follows a label such as "if:" or "json:" so that tags can find it in
		// the page. The query tag binds the id request parameter as :id instead of pasting it into
		// the SQL text. The file tag lists only .vm files of this template folder, so it should
		// find page.vm alone.
		write(tpl.resolve("page.jsp"), "<%@ page contentType=\"text/html;charset=UTF-8\" pageEncoding=\"UTF-8\"%><%@ taglib prefix=\"ix\" uri=\"http://ixnolia/tags\"%>\n"
				+ "if:<ix:if test=\"${param.n > 1}\">big<ix:elseif test=\"${param.n == 1}\"/>one<ix:else/>small</ix:if>\n"
				+ "data:<ix:data content=\"p1#p2\" pagebreak=\"#\" pageshow=\"true\" varPager=\"dp\" page=\"2\">${dp.result}</ix:data>\n"
				+ "json:<ix:json var=\"j\" varStatus=\"s\" bundle='[{\"k\":\"a\"},{\"k\":\"b\"}]'>${s.index}${j.k}</ix:json>\n"
				+ "rss:<ix:rss var=\"i\" bundle=\"<rss><channel><item><title>t1</title></item><item><title>t2</title></item></channel></rss>\">${i.title}</ix:rss>\n"
				+ "file:<ix:file var=\"f\" path=\"WEB-INF/template/apps/it/\" extes=\"vm\">${f.name}</ix:file>\n"
				+ "query:<ix:query var=\"r\" sql=\"select count(*) c from ixnolia_id where name=:id\">${r.c}</ix:query>\n"
				+ "fn:${ix:substring('abcdef', 3, '..')}|${ix:urlEncode('a b')}|${ix:isEmpty('')}|${ix:replaceAll('a1b2', '[0-9]', '')}|${ix:jsonMap('{\"x\":\"y\"}').x}|${word}\n");
	}

	/**
	 * Creates any missing folders first and then overwrites the file with UTF-8 bytes.
	 */
	static void write(Path file, String text) throws Exception {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * When post is non-null, setDoOutput turns the request into a POST, and the body is written
	 * here, before any header or status is read. Callers that add request headers must do so
	 * before reading any reply header, because that read opens the connection.
	 */
	static HttpURLConnection open(String path, String post) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
		c.setInstanceFollowRedirects(false);
		if (post != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(post.getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}

	static String get(String path) throws Exception {
		return read(open(path, null).getInputStream());
	}

	static String post(String path, String name, String value) throws Exception {
		// The single field is URL encoded in UTF-8, so spaces and Chinese reach the server as form
		// data. The body is read through getInputStream, which throws on a status of 400 or more
		// rather than returning the error page.
		return read(open(path, name + "=" + URLEncoder.encode(value, "UTF-8")).getInputStream());
	}

	// URL to action method, results to JSP/Freemarker/Velocity templates, redirect and forward, JSON, devMode errors
	@Test
	public void dispatch() throws Exception {
		assertEquals("Hello JSPGener!", get("/core.gen"));
		// trim removes the whitespace the engines leave around the output, so only the rendered
		// text is compared.
		assertEquals("ftl:中文|a+b", get("/apps/it/page.gen?r=ftl").trim());
		assertEquals("vm:中文|a+b", get("/apps/it/page.gen?r=vm").trim());
		// A result that begins with "forward:" serves /core.gen within the same request, so the
		// body is the greeting itself and not a redirect.
		assertEquals("Hello JSPGener!", get("/apps/it/page.gen?r=forward:/core.gen"));
		// Any path under "/go/" hits the redirect action. Because open does not follow redirects,
		// the status and Location header can be checked directly.
		HttpURLConnection c = open("/apps/it/go/x.gen", null);
		assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, c.getResponseCode());
		assertTrue(c.getHeaderField("Location").endsWith("/core.gen"));
		// The path form "action!method" calls that method. The Chinese value posted here must come
		// back in the store field as "zhongwen", inside a success JSON.
		assertEquals("{\"store\":\"zhongwen\",\"message\":\"请求成功\",\"status\":true}", post("/core!pinyinJSON.gen", "value", "中文"));
		// get reads through getInputStream, so this check also needs the unknown-method message to
		// arrive with a status below 400.
		assertTrue(get("/core!nosuch.gen").startsWith("The method is undefined: nosuch"));
	}

	// File captcha from ixnolia-captcha.xml answered wrong, then right; english image and CaptchaFilter
	@Test
	public void captcha() throws Exception {
		// The image must decode with ImageIO. It is fetched in the same cookie session as the two
		// answers that follow.
		assertNotNull(ImageIO.read(open("/core!captcha.gen?type=file", null).getInputStream()));
		// The test expects 8 to be rejected and 7 accepted for the file captcha. The wrong answer
		// goes first, so it must not block the right one that comes after it.
		assertTrue(get("/core!isCaptchaJSON.gen?captcha=8").contains("\"status\":false"));
		assertTrue(get("/core!isCaptchaJSON.gen?captcha=7").contains("\"status\":true"));
		// Without a type, the captcha is the English kind. Both it and the image at /captcha.jpg
		// must be 100 pixels wide.
		assertEquals(100, ImageIO.read(open("/core!captcha.gen", null).getInputStream()).getWidth());
		assertEquals(100, ImageIO.read(open("/captcha.jpg", null).getInputStream()).getWidth());
	}

	// Download progress list as JSON, and cleared
	@Test
	public void download() throws Exception {
		// With no tracked download, the progress list serializes as an empty JSON object. Clearing
		// it answers with an empty body.
		assertEquals("{}", get("/core!downloadJSON.gen"));
		assertEquals("", get("/core!downloadClearJSON.gen"));
	}

	// QR code decoded back, keywords, pinyin, temp and cache clean-up
	@Test
	public void utilities() throws Exception {
		// The QR image for text t at size s is decoded with ZXing. HybridBinarizer turns the
		// image's luminance into a black and white matrix, which MultiFormatReader searches for a
		// code. Equal text proves the server encoded the given string.
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(ImageIO.read(open("/core!qrcode.gen?t=ixnolia-qr&s=200", null).getInputStream()))));
		assertEquals("ixnolia-qr", new MultiFormatReader().decode(bitmap).getText());
		// Keyword extraction must return the whole term "中华人民共和国" as the first comma-separated
		// keyword.
		assertTrue(post("/core!keywordJSON.gen", "value", "中华人民共和国成立了").contains("\"store\":\"中华人民共和国,"));
		assertTrue(get("/core!pinyinJSON.gen?value=%E4%B8%AD&isuppercase=true").contains("\"store\":\"ZHONG\""));
		assertTrue(get("/core!deleteTemp.gen").contains("alert('操作成功')"));
		get("/core!deleteCache.gen");
		// Only the second deleteCache answer is checked, so the assertion holds even if the first
		// call found nothing to clear.
		assertTrue(get("/core!deleteCache.gen").contains("alert('操作成功')"));
	}

	// gzip, trim, XSS (keywordJSON only), denied paths, Powered-by, safe headers
	@Test
	public void filters() throws Exception {
		// The Accept-Encoding header must be set before getHeaderField, since that call opens the
		// connection. The compressed body is then unpacked through GZIPInputStream.
		HttpURLConnection c = open("/core!pinyinJSON.gen?value=ab", null);
		c.setRequestProperty("Accept-Encoding", "gzip");
		assertEquals("gzip", c.getHeaderField("Content-Encoding"));
		assertTrue(read(new GZIPInputStream(c.getInputStream())).contains("\"store\":\"ab\""));
		assertEquals("SAMEORIGIN", c.getHeaderField("X-Frame-Options"));
		// The surrounding spaces of the value are trimmed, while pinyinJSON returns the tag
		// unchanged. The same tag sent to keywordJSON loses its angle brackets.
		assertTrue(post("/core!pinyinJSON.gen", "value", "  <b>  ").contains("\"store\":\"<b>\""));
		assertTrue(post("/core!keywordJSON.gen", "value", "<b>").contains("\"store\":\"b\""));
		// Asking for config.xml returns the plain text "access denied!" instead of the file.
		assertEquals("access denied!", get("/config.xml"));
		assertTrue(get("/Powered-by").contains("All rights reserved"));
	}

	// The configured locale's message on the shared error page
	@Test
	public void i18n() throws Exception {
		// With r=error, PageAction adds the message of key global.captcha_error and returns
		// "error". The app mapping has no result of that name, so the page comes from the shared
		// error page.
		String html = get("/apps/it/page.gen?r=error");
		assertTrue(html, html.contains("<p class=\"error\">验证码错误</p>"));
	}

	// ixnolia tags and EL functions on a JSP template
	@Test
	public void tags() throws Exception {
		// n=1 drives the if tag into its elseif branch. id=none matches no ixnolia_id row, so the
		// query prints 0.
		String html = get("/apps/it/page.gen?r=jsp&n=1&id=none");
		// Each entry is a label followed by tag output. For example, "json:0a1b" is status index 0
		// with k "a", then index 1 with k "b". "data:p2" is the second part of "p1#p2" split on
		// "#".
		for (String s : new String[] { "if:one", "data:p2", "json:0a1b", "rss:t1t2", "file:page.vm", "query:0", "fn:a..|a+b|true|ab|y|中文" }) {
			assertTrue(html, html.contains(s));
		}
		// a name with an apostrophe is a value, not SQL
		assertTrue(get("/apps/it/page.gen?r=jsp&n=1&id=O%27Neil").contains("query:0"));
	}
}
