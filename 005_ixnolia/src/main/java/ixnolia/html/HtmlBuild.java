/*
 * Builds one static HTML file by fetching an action URL over HTTP and saving the response body to
 * disk. Before fetching, html checks the template, save path, URL and action in a fixed order.
 * Each failure either writes a script calling window.parent.htmlMessage to the given writer or
 * logs the message, then returns false. On page 1 it stores the page count in the shared
 * HtmlConfig. After saving it reports success and may pause so that a batch of builds is
 * throttled.
 */
package ixnolia.html;

import grapes.Files;
import grapes.Grapes;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import ixnolia.action.ActionContext;
import ixnolia.config.I18NConfig;
import ixnolia.i18n.I18NProvider;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HTML构建器
 * 
 */
public class HtmlBuild {

	private static Logger log = LoggerFactory.getLogger(HtmlBuild.class);

	/**
	 * Taken once, when the builder is created; locale, paths, charset and host URL all come from
	 * this context.
	 */
	private ActionContext context = ActionContext.getContext();

	/**
	 * Falls back to the raw key when no I18N provider is found for the context locale.
	 */
	private String translate(String key) {
		I18NProvider provider = I18NConfig.getInstance().getI18NProvider(null, context.getLocale());
		if (provider != null) {
			return provider.getValue(key);
		} else {
			return key;
		}
	}

	/**
	 * The ampersand is replaced first so that entities added by later replacements are not escaped
	 * again: "<" becomes "&lt;", not "&amp;lt;".
	 */
	private String escape(String s) {
		return s == null ? null : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
		        .replace("\"", "&quot;").replace("'", "&#39;").replace("\\", "&#92;").replace("\r", "&#13;")
		        .replace("\n", "&#10;").replace("\u2028", "&#8232;").replace("\u2029", "&#8233;");
	}

	private String translateFormat(String key, Object... args) {
		I18NProvider provider = I18NConfig.getInstance().getI18NProvider(null, context.getLocale());
		if (provider != null) {
			return provider.getValue(key, args);
		} else {
			return key;
		}
	}

	/**
	 * 构建静态文件
	 * 
	 * @param action
	 *            动作，绝对路径，带参数 如/demo.jspx?name=张三&type=1
	 * @param output
	 *            输出流，支持http和控制台
	 * @return boolean 执行结果
	 */
	public boolean html(String action, HtmlConfig config, HtmlAttribute attribute, PrintWriter output) {
		String msg = "";
		String url = "";
		String actionUrl = "";
		String path = "";
		// A non-empty attribute title replaces this translated default.
		String title = translate("global.html_title");
		if (Grapes.isNotEmpty(attribute.getTitle())) {
			title = attribute.getTitle();
		}

		try {
			// Checks run in order: template, template file, save path, URL, then action; the first
			// failure ends the method.
			if (Grapes.isEmpty(attribute.getTemplate())) {
				msg = translate("global.html_template_is_empty");
				if (output != null) {
					output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, message:'"
					        + msg + "'});</script>\n");
					output.flush();
					return false;
				} else {
					log.error(msg);
					return false;
				}
			}

			actionUrl = attribute.getTemplate();
			// The template is resolved under the context's real path plus result URI, and the file
			// must already exist there.
			File file = new File(Files.format(context.getRealPath() + context.getResultUri() + actionUrl));
			if (!file.exists()) {
				msg = translateFormat("global.html_template_not_exist", escape(actionUrl));
				if (output != null) {
					output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'"
					        + msg + "'});</script>\n");
					output.flush();
					return false;
				} else {
					log.error(translateFormat("global.html_template_not_exist", file.getAbsolutePath()));
					return false;
				}
			}

			if (Grapes.isEmpty(attribute.getPath())) {
				msg = translate("global.html_savepath_is_empty");
				if (output != null) {
					output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'"
					        + msg + "'});</script>\n");
					output.flush();
					return false;
				} else {
					log.error(msg);
					return false;
				}
			}

			path = attribute.getPath();
			if (Grapes.isEmpty(attribute.getUrl())) {
				msg = translate("global.html_url_is_empty");
				if (output != null) {
					output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'"
					        + msg + "'});</script>\n");
					output.flush();
					return false;
				} else {
					log.error(msg);
					return false;
				}
			}

			url = attribute.getUrl();
			if (Grapes.isEmpty(action)) {
				msg = translate("global.html_action_is_empty");
				if (output != null) {
					output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'"
					        + msg + "'});</script>\n");
					output.flush();
					return false;
				} else {
					log.error(msg);
					return false;
				}
			}

			// The result of Grapes.addParam is followed directly by "html=true", which marks the
			// request as a static build.
			actionUrl = Grapes.addParam(action, "?", "&") + "html=true";
			Connection conn = null;
			String body = null;
			Document doc = null;
			try {
				// Redirects are not followed, any content type is accepted, and maxBodySize(0)
				// removes Jsoup's body size limit so long pages are kept whole.
				conn = Jsoup.connect(actionUrl).followRedirects(false).ignoreContentType(true)
				        .timeout(config.getTimeout()).maxBodySize(0).referrer(context.getHostUrl());
				body = conn.execute().body();
				doc = Jsoup.parse(body);
			} catch (IOException e) {
				log.error(e.getMessage());
				msg = translate("global.html_action_is_error");
				if (output != null) {
					output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'"
					        + msg + "'});</script>\n");
					output.flush();
					return false;
				} else {
					log.error(msg);
					return false;
				}
			}

			// Only the first page reports how many pages exist; later pages reuse the value left
			// in the shared config.
			if (attribute.getPage() == 1 && doc != null) {
				Element e = doc.getElementById("maxpagecount");
				if (e != null) {
					// The count is capped by a positive configured maximum: a page reporting 12
					// with maxPage 5 stores 5, and with maxPage 0 stores 12. A value that is not
					// an integer gives 0.
					Integer size = Grapes.isInteger(e.attr("value"), 0);
					if (config.getMaxPage() > 0) {
						size = size > config.getMaxPage() ? config.getMaxPage() : size;
					}
					config.setMaxPage(size);
				} else {
					config.setMaxPage(0);
				}
			}

			// Only the parent directory is created here; the file name is taken from the same path
			// below.
			File f = new File(Files.format(path));
			File p = f.getParentFile();
			if (!p.exists()) {
				try {
					p.mkdirs();
				} catch (Exception e) {
					log.error(e.getMessage());
					msg = translate("global.html_create_directory_failed");
					if (output != null) {
						output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'"
						        + msg + "'});</script>\n");
						output.flush();
						return false;
					} else {
						log.error(msg);
						return false;
					}
				}
			}

			path = p.getPath();
			String name = f.getName();
			// For later pages the file name and URL gain a page suffix; if Files.getName and
			// Files.getExte give "index" and "html" for "index.html", page 3 is saved as
			// "index_3.html".
			if (attribute.getPage() > 1) {
				String n = Files.getName(name);
				String e = Files.getExte(name);
				url = Grapes.removeEnd(url, name);
				name = n + "_" + attribute.getPage() + "." + e;
				url = url + name;
			}
			// The raw response body is written, not the parsed Document, so the saved markup is
			// exactly what the action returned.
			boolean flag = Files.writeFile(path + "/" + name, body, context.getCharset());
			if (!flag) {
				msg = translate("global.html_file_save_error");
				if (output != null) {
					output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':false, 'message':'"
					        + msg + "'});</script>\n");
					output.flush();
					return false;
				} else {
					log.error(msg);
					return false;
				}
			}

			if (output != null) {
				// URL and title are escaped because they are placed inside a quoted JavaScript
				// string in the message script.
				url = escape(url);
				title = escape(title);
				if (config.getMaxPage() > 1) {
					msg = translateFormat("global.html_data_page_success", config.getStat(), url, title,
					        attribute.getPage());
					output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':true, 'message':'"
					        + msg + "'});</script>\n");
				} else if (config.getSize() > 1) {
					msg = translateFormat("global.html_data_success", config.getStat(), url, title);
					output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':true, 'message':'"
					        + msg + "'});</script>\n");
				} else {
					msg = translateFormat("global.html_success", url, title);
					output.write("<script type=\"text/javascript\">window.parent.htmlMessage({'status':true, 'message':'"
					        + msg + "'});</script>\n");
				}
				output.flush();
			}

			// The pause happens when the build count is a multiple of delay; with the defaults 100
			// and 2, builds 100, 200 and so on each wait 2000 ms. This method does not change
			// stat, so the caller must keep it current.
			if (config.getDelay() > 0 && config.getInterval() > 0 && config.getStat() % config.getDelay() == 0) {
				try {
					Thread.sleep(config.getInterval() * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Thread.currentThread().interrupt();
				}
			}
			return true;
		} catch (Exception e) {
			log.error(e.getMessage());
			return false;
		}
	}
}
