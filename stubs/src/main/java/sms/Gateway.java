package sms;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for an SMS HTTP gateway (no real gateway can be reached here): a small JDK HTTP server on localhost.
 * /sms takes GET or POST (form, UTF-8) parameters username, password, mobile, content, time; it checks username and
 * password, records the message and answers code 0 (1 = wrong login) as text "0:ok", json {"code":"0"} or
 * xml &lt;reply&gt;&lt;code&gt;0&lt;/code&gt;&lt;/reply&gt;. GET /record lists the records, one line each: mobile TAB content TAB time.
 * Run: java -cp stubs/target/classes sms.Gateway [port 8090] [username ixnolia] [password ixnolia] [format text]
 */
public class Gateway {

	private final HttpServer server;
	private final List<String> record = Collections.synchronizedList(new ArrayList<String>());
	private String format;

	public Gateway(int port, String username, String password, String format) throws IOException {
		this.format = format;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/sms", ex -> {
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = ex.getRequestBody().readAllBytes();
			Map<String, String> p = parse(query != null ? query : new String(body, StandardCharsets.UTF_8));
			String code = "1";
			if (username.equals(p.get("username")) && password.equals(p.get("password"))) {
				code = "0";
				String line = p.get("mobile") + "\t" + p.get("content") + "\t" + p.get("time");
				record.add(line);
				System.out.println(line);
			}
			String reply = "json".equals(this.format) ? "{\"code\":\"" + code + "\"}"
					: "xml".equals(this.format) ? "<reply><code>" + code + "</code></reply>" : code + (code.equals("0") ? ":ok" : ":login");
			send(ex, reply);
		});
		server.createContext("/record", ex -> send(ex, String.join("\n", record)));
		server.start();
	}

	public List<String> getRecord() {
		return record;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> parse(String text) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return map;
	}

	private static void send(HttpExchange ex, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	public static void main(String[] args) throws IOException {
		new Gateway(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? args[1] : "ixnolia",
				args.length > 2 ? args[2] : "ixnolia", args.length > 3 ? args[3] : "text");
	}
}
