/*
 * Drives the framework's download, upload rules and static page build through ServiceAction over
 * HTTP. deploy copies that class into the webapp along with a mapping that has a "paged" result.
 * It also writes a paged.jsp whose maxpagecount input asks for two pages, and a 5000-byte text
 * file the server itself serves. The tests check both HTTP replies and files on disk, resolving
 * paths from the replies against WEB, so WEB must be the folder the server runs from. A new cookie
 * store serves the class, and the previous default is put back afterwards.
 */
package ixnolia.services;

import static ixnolia.Http.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.imageio.ImageIO;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Download with progress, upload rules of ixnolia-upload.xml and the static build over HTTP, through the
 * test app "svc" (ServiceAction and its page, copied into the webapp that Jetty runs for the integration tests).
 */
public class ServicesIT {

	static final String URL = System.getProperty("it.url", "http://localhost:8080");
	/**
	 * Webapp root on disk. The upload and build checks resolve server-side paths against it and
	 * read the files directly.
	 */
	static final Path WEB = Paths.get(System.getProperty("it.webapp", "target/it-webapp"));
	static CookieHandler saved;

	@BeforeClass
	public static void deploy() throws Exception {
		// Keeps the default handler that was in place before, so restore can reinstate it once
		// this class is done.
		saved = CookieHandler.getDefault();
		CookieHandler.setDefault(new CookieManager());
		Path cls = WEB.resolve("WEB-INF/classes/ixnolia/services/ServiceAction.class");
		Files.createDirectories(cls.getParent());
		try (InputStream in = ServiceAction.class.getResourceAsStream("ServiceAction.class")) {
			Files.copy(in, cls, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		write("WEB-INF/classes/apps/svc/app-action.xml", "<ixnolia><actions><action space=\"/\" type=\"ixnolia.services\">"
				+ "<result name=\"paged\">paged.jsp</result></action></actions></ixnolia>");
		// The hidden maxpagecount value of 2 is what build reads to decide how many pages to
		// write.
		write("WEB-INF/template/apps/svc/paged.jsp", "<input id=\"maxpagecount\" value=\"2\"/>page ${param.page}");
		// "0123456789" repeated 500 times is exactly 5000 bytes, the length the download test
		// expects for the whole file.
		write("apps/svc/data.txt", "0123456789".repeat(500));
	}

	@AfterClass
	public static void restore() {
		CookieHandler.setDefault(saved);
	}

	static void write(String file, String text) throws Exception {
		Path p = WEB.resolve(file);
		Files.createDirectories(p.getParent());
		Files.write(p, text.getBytes(StandardCharsets.UTF_8));
	}

	static String get(String path) throws Exception {
		// URL.openStream follows redirects and throws on an error status, unlike open in
		// FrameworkIT.
		return read(new URL(URL + path).openStream());
	}

	static BufferedImage image(String path) throws Exception {
		// Reads a stored image from the webapp folder rather than over HTTP, so the path must be
		// relative to the webapp root.
		return ImageIO.read(WEB.resolve(path).toFile());
	}

	// The application's own file fetched under a key, its progress read back and cleared; a missing file fails
	@Test
	public void download() throws Exception {
		get("/apps/svc/service!download.gen?key=k1&name=svc.txt&url=" + URLEncoder.encode(URL + "/apps/svc/data.txt", "UTF-8"));
		get("/apps/svc/service!download.gen?key=k2&name=none.txt&url=" + URLEncoder.encode(URL + "/apps/svc/none.txt", "UTF-8"));
		// The two requests above download svc.txt under key k1 and a file that does not exist
		// under key k2. Progress is keyed by the key parameter. Jackson decodes the JSON into
		// nested maps whose small numbers become Integer, which is why they compare equal to the
		// int 5000.
		Map<?, ?> d = new ObjectMapper().readValue(get("/core!downloadJSON.gen"), Map.class);
		Map<?, ?> k1 = (Map<?, ?>) d.get("k1"), k2 = (Map<?, ?>) d.get("k2");
		assertEquals(true, k1.get("status"));
		assertEquals(5000, k1.get("length"));
		assertEquals(5000, k1.get("read"));
		// The file named by the name parameter ends up under temp/download in the webapp, with all
		// 5000 bytes.
		assertEquals(5000, Files.size(WEB.resolve("temp/download/svc.txt")));
		// The missing file's entry carries the server's 404 inside its message.
		assertEquals("下载地址错误，服务器返回[404]", k2.get("messages"));
		get("/core!downloadClearJSON.gen");
		assertEquals("{}", get("/core!downloadJSON.gen"));
	}

	// A JPEG, a PNG and a GIF (gif4j stand-in) stored by rule "image": compressed, thumb, text and logo watermarks, copies
	@Test
	public void upload() throws Exception {
		// The multipart body is written by hand with boundary XyZ. First comes a configName field
		// naming rule "image", then one file part per format.
		HttpURLConnection c = (HttpURLConnection) new URL(URL + "/apps/svc/service!upload.gen").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = c.getOutputStream()) {
			out.write("--XyZ\r\nContent-Disposition: form-data; name=\"configName\"\r\n\r\nimage\r\n".getBytes());
			for (String type : new String[] { "jpg", "png", "gif" }) {
				// Each file is a solid blue 1000 by 750 picture, a 4:3 ratio. Scaling it to 800
				// wide gives 600 high, and the 120 by 90 thumb keeps the same ratio.
				BufferedImage img = new BufferedImage(1000, 750, BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				g.setColor(Color.BLUE);
				g.fillRect(0, 0, 1000, 750);
				out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"f" + type + "\"; filename=\"a." + type + "\"\r\n"
						+ "Content-Type: image/" + type + "\r\n\r\n").getBytes());
				// ImageIO writes the encoded image straight into the request stream, between the
				// part headers and the CRLF that ends the part.
				ImageIO.write(img, type, out);
				out.write("\r\n".getBytes());
			}
			// The boundary followed by "--" closes the multipart body.
			out.write("--XyZ--\r\n".getBytes());
		}
		// ServiceAction.upload writes one line per stored file, so three parts must give three
		// lines. Fields are split on single spaces, so none of the paths may contain a space.
		String[] lines = read(c.getInputStream()).split("\n");
		assertEquals(3, lines.length);
		for (String line : lines) {
			String[] p = line.split(" ");
			assertEquals(line, "true", p[0]);
			assertEquals(800, image(p[1]).getWidth());
			assertEquals(600, image(p[1]).getHeight());
			assertEquals(120, image(p[2]).getWidth());
			assertEquals(90, image(p[2]).getHeight());
			// p[3] is the thumb's copy and is checked by its height only.
			assertEquals(90, image(p[3]).getHeight());
			assertEquals(800, image(p[4]).getWidth());
			// At the centre of the 800 by 600 image, the text watermark "sign" leaves the blue
			// background, whose red is near 0. The logo watermark "mark" must put a pixel there
			// whose red exceeds 200, which blue cannot give.
			assertTrue(line, new Color(image(p[4]).getRGB(400, 300)).getRed() < 50);
			assertTrue(line, new Color(image(p[5]).getRGB(400, 300)).getRed() > 200);
			// The rule's "backup" copy must be exactly as large as the stored file.
			assertEquals(Files.size(WEB.resolve(p[1])), Files.size(WEB.resolve(p[6])));
		}
	}

	// The paged page built to the publish folder page by page, with progress messages
	@Test
	public void build() throws Exception {
		// build writes its progress as htmlMessage script calls into the reply while it renders
		// each page from its own request.
		String r = get("/apps/svc/service!build.gen");
		assertTrue(r, r.contains("window.parent.htmlMessage({'status':true, 'message':'[1] 生成 <a href=\"/publish/www/svc/paged.html\""));
		// Page 2 is written as paged_2.html beside paged.html.
		assertTrue(r, r.contains("/publish/www/svc/paged_2.html\" target=\"_blank\">生成静态页面</a> 第2页成功"));
		// Each file ends with the page parameter the template printed. That shows page 1 and page
		// 2 were rendered from separate requests.
		assertTrue(read(Files.newInputStream(WEB.resolve("publish/www/svc/paged.html"))).endsWith("page 1"));
		assertTrue(read(Files.newInputStream(WEB.resolve("publish/www/svc/paged_2.html"))).endsWith("page 2"));
	}
}
