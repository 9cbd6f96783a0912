/*
 * Static helpers that send HTTP GET and POST requests through the Apache HttpClient fluent API and
 * return the response. Every overload funnels into execGet, execPost, postFile, postByte,
 * postStream, getByte or getStream. Each of those builds a Request, sets the User-Agent header
 * from Agent.AGENT, executes it and reads the response entity. Text replies fall back to the given
 * charset, or to Grapes.CHARSET when it is empty. Any exception is logged with the url and turned
 * into a null return, and the request is aborted in a finally block after either outcome.
 */
package grapes.pack;

import grapes.Grapes;
import grapes.tools.ua.Agent;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.client.fluent.Form;
import org.apache.http.client.fluent.Request;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * https/http协议数据交互，common请确保系统中有httpcore/httpclient等相关jar包；
 */
public class HTTP {

	/**
	 * Shared by all methods. Callers only see a null result on failure, so this log line, which
	 * carries the url and the exception message, is the one place the cause is recorded.
	 */
	private static Logger log = LoggerFactory.getLogger(HTTP.class);

	/**
	 * get方式发送数据，可带参数和字符编码
	 * 
	 * @param url
	 * 地址
	 * @param params
	 * get参数，允许空
	 * @param charset
	 * 字符编码
	 * @return
	 */
	public static String get(String url, Map<String, ?> params, String charset) {
		// A null params map adds no query string, and a null charset falls back to Grapes.CHARSET
		// inside execGet. The shorter overloads pass those nulls.
		return execGet(url, params, charset);
	}

	public static String get(String url, Map<String, ?> params) {
		return execGet(url, params, null);
	}

	public static String get(String url, String charset) {
		return execGet(url, null, charset);
	}

	public static String get(String url) {
		return execGet(url, null, null);
	}

	/**
	 * post方式发送数据，可带参数和字符编码
	 * 
	 * @param url
	 * 地址
	 * @param body
	 * body参数，允许空
	 * @param params
	 * post参数，允许空
	 * @param charset
	 * 字符编码
	 * @return
	 */
	public static String post(String url, String body, Map<String, ?> params, String charset) {
		// The charset argument only decodes the response; the request body is always sent as
		// text/html in UTF-8.
		return execPost(url, body, params, charset);
	}

	public static String post(String url, String body, Map<String, ?> params) {
		return execPost(url, body, params, null);
	}

	public static String post(String url, String body, String charset) {
		return execPost(url, body, null, charset);
	}

	public static String post(String url, String body) {
		return execPost(url, body, null, null);
	}

	public static String post(String url, Map<String, ?> params, String charset) {
		// Form-only overloads pass an empty string as the raw body, so execPost never hands
		// bodyString a null body from these paths.
		return post(url, "", params, charset);
	}

	public static String post(String url, Map<String, ?> params) {
		return post(url, "", params, null);
	}

	public static String post(String url) {
		return post(url, "", null, null);
	}

	/**
	 * 发送文件，可带表单字段名和字符编码
	 * 
	 * @param url
	 * 地址
	 * @param fileName
	 * 表单字段名
	 * @param file
	 * 文件
	 * @param charset
	 * 字符编码
	 * @return
	 */
	public static String postFile(String url, String fileName, File file, String charset) {
		// As in every method here, an empty charset is replaced before use, and it is applied only
		// when reading the response text.
		if (Grapes.isEmpty(charset)) {
			charset = Grapes.CHARSET;
		}
		Request request = null;
		HttpEntity entity = null;
		HttpEntity rte = null;
		String body = null;
		try {
			// The file goes in a multipart body under the form field fileName, or under the
			// file's own name when fileName is null.
			HttpEntity re = MultipartEntityBuilder.create()
					.addBinaryBody(null == fileName ? file.getName() : fileName, file).build();
			request = Request.Post(url);
			request.addHeader("User-Agent", Agent.AGENT);
			request.body(re);
			entity = request.execute().returnResponse().getEntity();
			// A response without an entity gives null. Otherwise EntityUtils.toString prefers a
			// charset declared in the response Content-Type and uses charset only as the fallback.
			body = null == entity ? null : EntityUtils.toString(entity, charset);
			// Reads any remaining content and closes the entity's stream, after the text has
			// already been copied into body.
			EntityUtils.consume(entity);
		} catch (Exception e) {
			log.error("postFile error," + "url:" + url + "[" + e.getMessage() + "]");
			return null;
		} finally {
			if (request != null) {
				// Runs after success and after a caught exception alike; the result string has
				// been taken out of the entity before this point.
				request.abort();
			}
		}
		return body;
	}

	public static String postFile(String url, String fileName, File file) {
		return postFile(url, fileName, file, null);
	}

	public static String postFile(String url, File file, String charset) {
		return postFile(url, null, file, charset);
	}

	public static String postFile(String url, File file) {
		return postFile(url, null, file, null);
	}

	/**
	 * 发送byte内容，可带表单字段名和字符编码
	 * 
	 * @param url
	 * 地址
	 * @param fileName
	 * 表单字段名
	 * @param byt
	 * 字节内容
	 * @param charset
	 * 字符编码
	 * @return
	 */
	public static String postByte(String url, String fileName, byte[] byt, String charset) {
		if (Grapes.isEmpty(charset)) {
			charset = Grapes.CHARSET;
		}
		Request request = null;
		HttpEntity entity = null;
		HttpEntity rte = null;
		String body = null;
		try {
			// The bytes become one multipart binary part named fileName.
			HttpEntity re = MultipartEntityBuilder.create()
					.addBinaryBody(fileName, byt).build();
			request = Request.Post(url);
			request.addHeader("User-Agent", Agent.AGENT);
			request.body(re);
			entity = request.execute().returnResponse().getEntity();
			body = null == entity ? null : EntityUtils.toString(entity, charset);
			EntityUtils.consume(entity);
		} catch (Exception e) {
			log.error("postByte error," + "url:" + url + "[" + e.getMessage() + "]");
			return null;
		} finally {
			if (request != null) {
				request.abort();
			}
		}
		return body;
	}

	public static String postByte(String url, String fileName, byte[] byt) {
		return postByte(url, fileName, byt, null);
	}

	/**
	 * 发送流内容，可带字符编码
	 * 
	 * @param url
	 * 地址
	 * @param in
	 * 流内容
	 * @param charset
	 * 字符编码
	 * @return
	 */
	public static String postStream(String url, InputStream in, String charset) {
		if (Grapes.isEmpty(charset)) {
			charset = Grapes.CHARSET;
		}
		Request request = null;
		HttpEntity entity = null;
		String body = null;
		try {
			request = Request.Post(url);
			request.addHeader("User-Agent", Agent.AGENT);
			// The stream is sent as the body with a text/html UTF-8 content type whatever charset
			// is passed; charset is used only for the reply.
			request.bodyStream(in, ContentType.create("text/html", Consts.UTF_8));
			entity = request.execute().returnResponse().getEntity();
			body = null == entity ? null : EntityUtils.toString(entity, charset);
			EntityUtils.consume(entity);
		} catch (Exception e) {
			log.error("postStream error," + "url:" + url + "[" + e.getMessage() + "]");
			return null;
		} finally {
			if (request != null) {
				request.abort();
			}
		}
		return body;
	}

	public static String postStream(String url, InputStream in) {
		return postStream(url, in, null);
	}

	/**
	 * 返回byte，用于返回文件，结合File.write
	 * 
	 * @param url
	 * 地址
	 * @return
	 */
	public static byte[] getByte(String url) {
		Request request = null;
		byte[] byt = null;
		try {
			request = Request.Get(url);
			request.addHeader("User-Agent", Agent.AGENT);
			// The whole response body is buffered into a byte array with no decoding, so no
			// charset is involved.
			byt = EntityUtils.toByteArray(request.execute().returnResponse().getEntity());
		} catch (Exception e) {
			log.error("getByte error," + "url:" + url + "[" + e.getMessage() + "]");
			return null;
		} finally {
			if (request != null) {
				request.abort();
			}
		}
		return byt;
	}

	/**
	 * 返回流，用于返回文件，结合File.write
	 * 
	 * @param url
	 * 地址
	 * @return
	 */
	public static InputStream getStream(String url) {
		Request request = null;
		HttpEntity entity = null;
		InputStream is = null;
		try {
			request = Request.Get(url);
			request.addHeader("User-Agent", Agent.AGENT);
			entity = request.execute().returnResponse().getEntity();
			is = entity.getContent();
		} catch (Exception e) {
			log.error("getStream error," + "url:" + url + "[" + e.getMessage() + "]");
			return null;
		} finally {
			if (request != null) {
				request.abort();
			}
		}
		return is;
	}

	private static String execGet(String url, Map<String, ?> params, String charset) {
		if (Grapes.isEmpty(charset)) {
			charset = Grapes.CHARSET;
		}
		Request request = null;
		HttpEntity entity = null;
		String body = null;
		try {
			// Only a non-empty params map changes the url. For params {q: "a b"} and UTF-8, the
			// loop builds q=a+b, since URLEncoder turns a space into a plus; a null value becomes
			// the text null through String.valueOf.
			if (Grapes.isNotEmpty(params)) {
				url = Grapes.addParam(url, "?", "&");
				// values are URL-encoded in charset, as the form of a post is
				StringBuilder query = new StringBuilder();
				for (Map.Entry<String, ?> entry : params.entrySet()) {
					query.append(query.length() > 0 ? "&" : "").append(entry.getKey()).append("=")
							.append(java.net.URLEncoder.encode(String.valueOf(entry.getValue()), charset));
				}
				url += query;
			}
			request = Request.Get(url);
			request.addHeader("User-Agent", Agent.AGENT);
			entity = request.execute().returnResponse().getEntity();
			body = null == entity ? null : EntityUtils.toString(entity, charset);
			EntityUtils.consume(entity);
		} catch (Exception e) {
			// url has been reassigned by this point, so the logged url includes the query string
			// that was built.
			log.error("get error," + "url:" + url + "[" + e.getMessage() + "]");
			return null;
		} finally {
			if (request != null) {
				request.abort();
			}
		}
		return body;
	}

	private static String execPost(String url, String body, Map<String, ?> params, String charset) {
		if (Grapes.isEmpty(charset)) {
			charset = Grapes.CHARSET;
		}
		Request request = null;
		HttpEntity entity = null;
		String res = null;
		try {
			request = Request.Post(url);
			request.addHeader("User-Agent", Agent.AGENT);
			request.bodyString(body, ContentType.create("text/html", Consts.UTF_8));
			if (Grapes.isNotEmpty(params)) {
				Form form = Form.form();
				for (Map.Entry<String, ?> entry : params.entrySet()) {
					// Each value is turned into text with String.valueOf, so a null value is sent
					// as the text null; the form is encoded as UTF-8.
					form.add(entry.getKey(), String.valueOf(entry.getValue()));
				}
				request.bodyForm(form.build(), Consts.UTF_8);
			}
			entity = request.execute().returnResponse().getEntity();
			res = null == entity ? null : EntityUtils.toString(entity, charset);
			EntityUtils.consume(entity);
		} catch (Exception e) {
			log.error("post error," + "url:" + url + "[" + e.getMessage() + "]");
			return null;
		} finally {
			if (request != null) {
				request.abort();
			}
		}
		return res;
	}

}
