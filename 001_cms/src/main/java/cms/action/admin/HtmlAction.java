/*
 * Static generation of the site index runs in two steps. indexdo builds an HtmlConfig whose build
 * URL points at indexbuild, with size, start time, user and an optional isflag added as query
 * parameters. It also sets script snippets for the "html" view. indexbuild reads those parameters
 * back and renders the index template to its format path with HtmlBuild. When isflag is on, it
 * streams progress scripts straight to the response that call window.parent.htmlLoading, and it
 * returns "none" because the response is written directly.
 */
package cms.action.admin;

import cms.util.CMSCommon;

import grapes.Dates;
import grapes.Grapes;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import ixnolia.action.ActionContext;
import ixnolia.action.admin.BaseAdmin;
import ixnolia.html.HtmlAttribute;
import ixnolia.html.HtmlBuild;
import ixnolia.html.HtmlConfig;

public class HtmlAction extends BaseAdmin {
	
	public String indexdo() {
		// 自定义栏目编号列表
		List<String> columnList = new ArrayList<String>();
		// The list has one entry, "0", so size is 1 and the size message below reports 1.
		columnList.add("0");
		HtmlConfig hc = new HtmlConfig();
		hc.setList(columnList);
		// 执行参数
		Map params = new HashMap();
		params.put("size", columnList.size()); // 执行生成栏目的数量
		params.put("time", Dates.getTimeMillis()); // 生成开始的时间
		params.put("user", getLoginUser().getUsername()); // 执行生成的用户
		// 下面是可选的参数
		// 是否显示实时生成日志信息(当参数值统一转为false值时，不显示实时日志信息，可以提高速度)
		if (Grapes.isNotEmpty(getParameter("isflag"))) {
			// isflag is passed on only when the request sent it; otherwise indexbuild keeps
			// HtmlConfig's own value.
			params.put("isflag", Grapes.isBoolean(getParameter("isflag"), true));
		}
		
		// 启动静态生成
		hc.setBuildUrl(appendParams("html!indexbuild.gen", params));
		setAttribute("hc", hc);
		// 静态生成配置成功提示信息
		setAttribute("ixnolia_html_create", "htmlCreate({'status':true, 'message':'" + 
				getMessageValue("global.html_config_success") + "'});\n");
		// 计算出生成栏目的数量
		int size = columnList.size();
		// The message text is placed between single quotes inside a JavaScript call string.
		String content = getMessageValue("global.html_data_size", new Object[]{size});
		setAttribute("ixnolia_html_message", "htmlMessage({'status':true, 'message':'" + content + "'});\n");
		return "html";
	}
	
	public String indexbuild() {
		HtmlConfig hc = new HtmlConfig();
		
		// 生成首页地址的格式
		// 访问的页面 - 生成静态页面的地址 (Action跳转结果为jsp的页面)
		hc.setActionUrl(getPublishLrl() + "cms/index.gen");
		// Each parameter is optional, and an absent one leaves HtmlConfig's value unchanged.
		// parseInt and parseLong throw NumberFormatException on non-numeric text, and nothing here
		// catches it.
		if (Grapes.isNotEmpty(getParameter("size"))) {
			hc.setSize(Integer.parseInt(getParameter("size")));
		}
		if (Grapes.isNotEmpty(getParameter("time"))) {
			hc.setTime(Long.parseLong(getParameter("time")));
		}
		if (Grapes.isNotEmpty(getParameter("user"))) {
			hc.setUser(getParameter("user"));
		}
		if (Grapes.isNotEmpty(getParameter("isflag"))) {
			hc.setIsflag(Grapes.isBoolean(getParameter("isflag"), true));
		}
		if (Grapes.isNotEmpty(getParameter("stat"))) {
			hc.setStat(Integer.parseInt(getParameter("stat")));
		}
		
		PrintWriter out = null;
		try {
			// 实时输出生成进度
			if (hc.isIsflag()) {
				// 返回输出流
				out = ActionContext.getResponse("text/html").getWriter();
				// Flushing before the build starts commits the response, so progress scripts
				// written later can reach the client as they come.
				out.flush();
			}
			String stylePath = "";
			String articlePath = "";
			String htmlPath = "";
			Map params = null;
			
			HtmlAttribute attribute = new HtmlAttribute();
			attribute.setTemplate(CMSCommon.getIndexTemplate(true)); // 首页模板
			// format文件路径
			String path = CMSCommon.getFormatPath(null, getPublishIndex(), params);
			
			// format文件地址路径
			String url = CMSCommon.getFormatUrl(null, getPublishIndex(), params);
			attribute.setPath(path);
			attribute.setUrl(url);
			
			String actionUrl = hc.getActionUrl();
			// 静态生成调用方法
			new HtmlBuild().html(actionUrl, hc, attribute, out);
			if (out != null) {
				// A loading value below 100 sends another progress report that includes stat. A
				// value of 100 or more sends the completion summary, which gives the used time
				// both in unit form and as a raw number.
				if (hc.getLoading() < 100) {
					// 实时显示当前进度，和已运行的时间百分比和剩余时间百分比
					out.write("<script type=\"text/javascript\">" +
							"window.parent.htmlLoading({'loading':'" + hc.getLoading() + "'," +
							" 'usedTime':'" + Dates.getUnitTime(hc.getUsedTime(), false) + "'," +
							" 'remainTime':'" + Dates.getUnitTime(hc.getRemainTime(), false) + "'," +
							" 'stat':" + hc.getStat() + "});</script>\n");
				}
				else {
					// 完成时显示总结等数据
					out.write("<script type=\"text/javascript\">" +
							"window.parent.htmlLoading({'loading':'" + hc.getLoading() + "'," +
							" 'usedTime':'" + Dates.getUnitTime(hc.getUsedTime(), false) + "'," +
							" 'remainTime':'" + Dates.getUnitTime(hc.getRemainTime(), false) + "'," +
							" 'completed':'" + getMessageValue("global.html_completed", new Object[]{Dates.getUnitTime(hc.getUsedTime(), false), hc.getUsedTime()}) + "'});" +
							"</script>\n");
				}
				out.flush();
			}
		} catch (IOException e) {
			// An IOException is only printed; the writer is still closed below and "none" is still
			// returned.
			e.printStackTrace();
		}
		if (out != null) {
			out.close();
			out = null;
		}
		return "none";
	}
	
	/**
	 * Returns url unchanged when url or params is empty. Each entry is added as key=value after
	 * whatever Grapes.addParam returns for the current url, using plain concatenation with no URL
	 * encoding.
	 */
	private String appendParams(String url, Map<String, Object> params) {
		if (Grapes.isEmpty(url) || Grapes.isEmpty(params)) {
			return url;
		}
		Iterator<Entry<String, Object>> iterator = params.entrySet().iterator();
		Entry<String, Object> entry = null;
		while (iterator.hasNext()) {
			entry = iterator.next();
			url = Grapes.addParam(url, "?", "&") + entry.getKey() + "=" + entry.getValue();
		}
		return url;
	}
}
