/*
 * Checks the HTTP helper's GET, POST, upload and download calls against a local server started
 * once for the class. The server echoes the method, raw query and body of each request, so each
 * assertion shows exactly what was sent.
 */
package grapes.net;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import grapes.Files;
import grapes.pack.HTTP;

public class HttpTest {

	static HttpServer server;
	static String url;

	/** Echoes method, query and body back, so each call shows what it sent. */
	@BeforeClass
	public static void start() throws Exception {
		// Port 0 picks a free port, which is read back into url after start.
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = ex.getRequestBody().readAllBytes();
			// A request without a query string yields a null raw query, which prints as "null".
			byte[] out = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + new String(body, "UTF-8")).getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		url = "http://localhost:" + server.getAddress().getPort() + "/echo";
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	@Test
	public void getAndPost() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("a", "1");
		params.put("n", 2);
		// A GET has no body, hence the trailing space. LinkedHashMap keeps the parameter order.
		assertEquals("GET a=1&n=2 ", HTTP.get(url, params));
		params.put("t", "中 文");
		// Parameters are UTF-8 percent-encoded, with the space sent as '+'.
		assertEquals("GET a=1&n=2&t=%E4%B8%AD+%E6%96%87 ", HTTP.get(url, params, "UTF-8"));
		params.remove("t");
		assertEquals("POST null a=1&n=2", HTTP.post(url, params));
		assertEquals("POST null 中文 body", HTTP.post(url, "中文 body"));
		// Nothing listens on port 1, and the helper returns null instead of throwing.
		assertNull(HTTP.get("http://localhost:1/none"));
	}

	@Test
	public void uploadAndDownload() throws Exception {
		File f = File.createTempFile("upload", ".txt");
		Files.writeFile(f, "file-content");
		String res = HTTP.postFile(url, "upload", f);
		// The upload arrives as multipart, so the part name and the file text both appear in the
		// echoed body.
		assertTrue(res, res.contains("name=\"upload\"") && res.contains("file-content"));
		res = HTTP.postByte(url, "bytes", "byte-content".getBytes());
		assertTrue(res, res.contains("name=\"bytes\"") && res.contains("byte-content"));
		assertEquals("POST null stream-content", HTTP.postStream(url, new ByteArrayInputStream("stream-content".getBytes())));
		assertEquals("GET x=1 ", new String(HTTP.getByte(url + "?x=1")));
		// trim drops the trailing space the echo adds after an empty body.
		assertEquals("GET y=2", Files.toString(HTTP.getStream(url + "?y=2")).trim());
		f.delete();
	}
}
