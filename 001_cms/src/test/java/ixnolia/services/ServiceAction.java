package ixnolia.services;

import java.io.PrintWriter;
import java.net.URL;

import ixnolia.action.Action;
import ixnolia.action.ActionContext;
import ixnolia.config.bean.Upload;
import ixnolia.config.bean.UploadThumb;
import ixnolia.html.HtmlAttribute;
import ixnolia.html.HtmlBuild;
import ixnolia.html.HtmlConfig;

/**
 * Test-only action of the test app "svc" (/apps/svc/service!*.gen), copied into the test webapp by ServicesIT:
 * a caller of the framework's download, upload rules and static build.
 */
public class ServiceAction extends Action {

	public String download() throws Exception {
		return file(new URL(getParameter("url")), getParameter("name"), getParameter("key"));
	}

	/** One line per file: status, stored file, thumb "small" and its copy, watermarks "sign" and "mark", copy. */
	public String upload() {
		StringBuilder sb = new StringBuilder();
		for (Upload u : getUploadRule(getParameter("configName"), null, getUploadFiles())) {
			UploadThumb t = u.getThumb().get("small");
			sb.append(String.join(" ", "" + u.getStatus(), u.getPath(), t.getPath(), t.getCopy().get("backup").getPath(),
					u.getWater().get("sign").getPath(), u.getWater().get("mark").getPath(), u.getCopy().get("backup").getPath())).append('\n');
		}
		return text(sb.toString());
	}

	/** Builds the paged page to publish/www/svc/paged.html, paged_2.html ... as its page count (#maxpagecount) asks, with the progress messages. */
	public String build() throws Exception {
		PrintWriter out = ActionContext.getResponse("text/html").getWriter();
		HtmlConfig config = new HtmlConfig();
		HtmlBuild build = new HtmlBuild();
		for (int page = 1; page == 1 || page <= config.getMaxPage(); page++) {
			HtmlAttribute attribute = new HtmlAttribute();
			attribute.setTemplate("apps/svc/paged.jsp");
			attribute.setPath(getRealPath() + "publish/www/svc/paged.html");
			attribute.setUrl("/publish/www/svc/paged.html");
			attribute.setPage(page);
			config.setStat(page);
			build.html("http://localhost:" + getRequest().getLocalPort() + "/apps/svc/service!paged.gen?page=" + page, config, attribute, out);
		}
		return NONE;
	}

	public String paged() {
		return "paged";
	}
}
