/*
 * Holds paging state for either a result list or one text split by page-break paragraphs, and
 * renders navigation as HTML strings. setPageName picks the URL style: static files (name.ext for
 * page 1, name_N.ext after it) or a dynamic URL to which "page=N" is appended. pageCount,
 * pageNumber and totalCount are set by the caller; nothing here derives pageCount from totalCount.
 * The list-group helpers split the pages into windows of listSize, and the URL builders and page
 * bars read those windows. getPageBarDIY fills ${...} placeholders in a caller template and
 * expands one #foreach block through getListURL, which changes listSize as a side effect.
 */
package grapes.page;

import grapes.Files;
import grapes.Grapes;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分页信息/导航条(默认生成模式:pager.php?page=1)<br/>
 * 
 * 静态分页模式:<br/>
 * <ul>
 * <li>
 * # 列表文件(默认列表生成规则:domain/info/list-1.html)<br/>
 * listUrl = new StringBuilder("domain/").append(categoryPath).append("list").toString();<br/>
 * </li>
 * <li>
 * # 栏目分页(默认列表生成规则:domain/info/list-1_1.html)<br/>
 * catePageUrl = new StringBuilder(listUrl).append("-").append(rs.getCategoryId()).append("_${page}").toString();<br/>
 * </li>
 * <li>
 * # 详细页分页(默认内容生成规则:domain/info/detl-1-1.html)<br/>
 * detlPageUrl = new StringBuilder("domain/").append(categoryPath).append("detl-").append(rs.getCategoryId())
 *				.append("-${id}").append("_${page}").toString();
 * </li>
 * <li>
 * # tag分页(默认列表生成规则:domain/tags/网站建设-1_1.html)<br/>
 * tagPageUrl = new StringBuilder("domain/tags/").append(urlEncoder(tag.getTagName()))
 *					.append("-").append(tag.getTagId()).append("_${page}").toString();<br/>
 * </li>
 * </ul>
 * 动态分页模式:<br/>
 * <ul>
 * <li>
 * # 列表文件(默认列表生成规则:domain/info/pager.php?page=1)<br/>
 * </li>
 * </ul>
 */
public class Pager {
	public enum PageWay {
		off, aotu, manu
	}

	public enum Order {
		asc, desc
	}

	public final static String MAXPAGECOUNT_KEY = "maxpagecount";
	/**
	 * Static and mutable: the value is copied into pageSize when each Pager is created, so a
	 * change affects only instances built afterwards.
	 */
	public static int PAGESIZE = 20;
	/**
	 * The capture group holds the text inside the marker paragraph. getContents strips these
	 * markers and getPageNav collects the captured text. The class pattern ['|"] also accepts a
	 * literal '|' as the quote character.
	 */
	private String pageBreak = "<p class=['|\"]pagebreak['|\"]>([\\S\\s]*?)</p>"; // <p class="pagebreak">#</p>
	private PageWay pageWay;
	private String content = ""; // 待分页的原始内容
	/**
	 * Filled by the caller through setContentList; getResult indexes it by pageNumber - 1.
	 */
	private List<String> contentList = null; // 分页后的内容列表
	private boolean html = false; // 是否生成独立文件分页
	private String formName = "search"; // 表单名称
	/**
	 * Set by setPageName in dynamic mode, and expected to end in a separator, because builders
	 * append "page=N" to it directly.
	 */
	private String pageName = ""; // 动态分页URL
	/**
	 * Used with fileExte in static mode to build name.ext for page 1 and name_N.ext for later
	 * pages.
	 */
	private String fileName = ""; // 静态分页文件名
	private String fileExte = ""; // 静态分页文件扩展名
	private int totalCount = 0; // 总记录数
	private int pageSize = PAGESIZE;
	private int pageCount = 1; // 总页数
	private int pageNumber = 1; // 当前页码,从1开始
	private int listSize = 10; // 列表导航条中显示的页数
	/**
	 * startPos and endPos are stored only here; getPageBarDIY substitutes them into ${startPos}
	 * and ${endPos}.
	 */
	private int startPos = 0; // 起始位置, 在结果集中的起始索引
	private int endPos = 0; // 结束位置
	private int startSub = 0; // 缓存起始位置
	private int endSub = 0; // 缓存结束位置
	private List<?> results = null; // 本页的数据集
	private List<String> pageNav = null; // 分页导航

	public String getPageBreak() {
		return pageBreak;
	}

	public void setPageBreak(String pageBreak) {
		this.pageBreak = pageBreak;
	}

	public PageWay getPageWay() {
		return pageWay;
	}

	public void setPageWay(PageWay pageWay) {
		this.pageWay = pageWay;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContents() {
		return content.replaceAll(getPageBreak(), "");
	}

	public List<String> getContentList() {
		return contentList;
	}

	public void setContentList(List<String> contentList) {
		this.contentList = contentList;
	}

	public boolean isHtml() {
		return html;
	}

	public void setHtml(boolean html) {
		this.html = html;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public String getPageName() {
		return pageName;
	}

	/**
	 * 设置URL模式,独立文件(".html|.shtml")<br/>
	 * * 1-动态URL模式: page.aspx(?) --> page.aspx?page= (page.aspx?id=1&page=);<br/>
	 * * 2-独立的URL文件模式: page.html --> page_(pageNumber).html
	 * 
	 * @param pageName
	 */
	public void setPageName(String pageName) {
		// An empty name changes nothing, so the html flag and the URL fields keep their earlier
		// values.
		if (Grapes.isNotEmpty(pageName)) {
			// The comparisons below expect the extension without its dot, for example "html" from
			// "list.html".
			this.fileExte = Files.getExte(pageName);
			if ("html".equals(fileExte) || "shtml".equals(fileExte)) {
				setHtml(true);
				// In static mode pageName itself is not written, so it keeps any earlier dynamic
				// value; getGoCode still reads it to build its default URL.
				this.fileName = Files.getName(pageName); // 分页文件名,含目录(article/list)
			} else {
				setHtml(false);
				/* 处理动态分页URL */
				if (pageName.endsWith("?")) {
					this.pageName = pageName; // 分页URL
				} else {
					this.pageName = Grapes.addParam(pageName, "?", "&"); // 分页URL
				}
			}
		}
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExte() {
		return fileExte;
	}

	public void setFileExte(String fileExte) {
		this.fileExte = fileExte;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getListSize() {
		return listSize;
	}

	public void setListSize(int listSize) {
		this.listSize = listSize;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getStartSub() {
		return startSub;
	}

	public void setStartSub(int startSub) {
		this.startSub = startSub;
	}

	public int getEndSub() {
		return endSub;
	}

	public void setEndSub(int endSub) {
		this.endSub = endSub;
	}

	@SuppressWarnings("rawtypes")
	public List getResults() {
		return results;
	}

	public void setResults(List<?> results) {
		this.results = results;
	}

	public List<String> getPageNav() {
		// Built lazily and cached. Once the list has entries, later changes to content or
		// pageBreak do not refresh it. If no marker matches, the list stays empty and the content
		// is scanned again on the next call.
		if (Grapes.isEmpty(pageNav)) {
			pageNav = new ArrayList<String>();
			String tmp = getContent();
			Pattern p = Pattern.compile(getPageBreak());
			Matcher m = p.matcher(tmp);
			while (m.find()) {
				// Group 1 is the text inside each marker, added in document order.
				pageNav.add(m.group(1));
			}
			setPageNav(pageNav);
		}
		return pageNav;
	}

	public void setPageNav(List<String> pageNav) {
		this.pageNav = pageNav;
	}

	public String getResult() {
		// Needs contentList to be set. pageNumber 1 maps to index 0, and a page number outside the
		// list raises an index exception.
		return contentList.get(getPageNumber() - 1); // 下标从0(实际记录从1开始,所以-1)
	}

	public int getLength() {
		// With text content this is the character length of the current page's text; otherwise it
		// is the size of the results list; it is 0 when neither is available.
		if (Grapes.isNotEmpty(this.content)) {
			if (this.getResult() != null) {
				return this.getResult().length();
			}
		} else {
			if (this.getResults() != null) {
				return this.getResults().size();
			}
		}
		return 0;
	}

	/* 各项计算公式 */
	public int getPrevID() {
		/** for pageNumber 向前翻一页 */
		return (getPageNumber() - 1);
	}

	public int getNextID() {
		/** for pageNumber 向后翻一页 */
		return (getPageNumber() + 1);
	}

	public int getListNumber() {
		/** for listNumber */
		int number = (getPageNumber() - 1) / getListSize();
		if (number <= 0)
			number = 1;
		else
			number++;
		return number;
	}

	/**
	 * A later window exists while getListNumber() <= getListCount(). With 25 pages the count is 2,
	 * so window 3 (pages 21–25) has no next window.
	 */
	public int getListCount() {
		// Integer division of pageCount - 1: 25 pages with listSize 10 give 2, and 20 pages give 1.
		int count = (getPageCount() - 1) / getListSize();
		return count;
	}

	public int getListStart() {
		// Equal to (listNumber - 1) * listSize + 1; for example, window 2 with size 10 starts at
		// 11.
		int start = getListNumber() * getListSize() - getListSize() + 1;
		return start;
	}

	public int getListEnd() {
		// Capped at pageCount, so window 3 of 25 pages ends at 25, not 30.
		int end = getListNumber() * getListSize();
		if (end > getPageCount()) {
			end = getPageCount();
		}
		return end;
	}

	public int getListPrevID() {
		// Gives the first page of the previous window, for example 11 - 10 = 1. In window 1 the
		// result is 0 or less, so callers check getListNumber() > 1 first.
		return this.getListStart() - this.getListSize();
	}

	public int getListNextID() {
		// Can pass pageCount in the last window; getListNextURL and getPageBarC use it only when a
		// later window exists.
		return this.getListEnd() + 1;
	}

	/* 导航条 */
	public String getStartURL() {
		// "javascript:void(0);" is the inactive link returned whenever the target page does not
		// exist.
		String startURL = "javascript:void(0);";
		if (this.getPageNumber() > 1) {
			if (isHtml()) {
				// Page 1 in static mode has no numeric suffix.
				startURL = this.getFileName() + "." + this.getFileExte();
			} else {
				startURL = this.getPageName() + "page=1";
			}
		}
		return startURL;
	}

	public String getEndURL() {
		String endURL = "javascript:void(0);";
		// Needs both more than one page and a current page before the last.
		if (getPageCount() > 1 && (this.getPageNumber() < getPageCount())) {
			if (isHtml()) {
				endURL = this.getFileName() + "_" + getPageCount() + "." + this.getFileExte();
			} else {
				endURL = this.getPageName() + "page=" + getPageCount();
			}
		}
		return endURL;
	}

	public String getPrevURL() {
		/** getPrevID() */
		String prevURL = "javascript:void(0);";
		if (getPageNumber() > 1) {
			if (isHtml()) {
				// A previous page of 1 maps to the unsuffixed first file, not name_1.ext.
				if (this.getPrevID() <= 1) { // 注意：(pageNumber.html->pageNumber_x.html)
					prevURL = this.getFileName() + "." + this.getFileExte();
				} else {
					prevURL = this.getFileName() + "_" + this.getPrevID() + "." + this.getFileExte();
				}
			} else {
				prevURL = this.getPageName() + "page=" + this.getPrevID();
			}
		}
		return prevURL;
	}

	public String getNextURL() {
		/** getNextID() */
		String nextURL = "javascript:void(0);";
		// No page-1 special case is needed here, because the next ID is always at least 2.
		if (this.getPageNumber() < this.getPageCount()) {
			if (isHtml()) {
				nextURL = this.getFileName() + "_" + getNextID() + "." + this.getFileExte();
			} else {
				nextURL = this.getPageName() + "page=" + getNextID();
			}
		}
		return nextURL;
	}

	public String getListPrevURL() {
		/** getListPrevID() */
		String listPrevURL = "javascript:void(0);";
		if (getListNumber() > 1) {
			if (isHtml()) {
				// A previous window starting at page 1 maps to the unsuffixed first file.
				if (this.getListPrevID() <= 1) {
					listPrevURL = this.getFileName() + "." + this.getFileExte();
				} else {
					listPrevURL = this.getFileName() + "_" + this.getListPrevID() + "." + this.getFileExte();
				}
			} else {
				listPrevURL = this.getPageName() + "page=" + this.getListPrevID();
			}
		}
		return listPrevURL;
	}

	public String getListNextURL() {
		/** getListNextID() */
		String listNextURL = "javascript:void(0);";
		// Uses the same test as getListCount: a link appears only when a later window exists.
		if (getListNumber() <= getListCount()) {
			if (isHtml()) {
				listNextURL = this.getFileName() + "_" + this.getListNextID() + "." + this.getFileExte();
			} else {
				listNextURL = this.getPageName() + "page=" + this.getListNextID();
			}
		}
		return listNextURL;
	}

	/**
	 * 获取分页条HTML集合<br/>
	 * 
	 * @param listSize
	 *            : 每列表显示页数
	 * @param template
	 *            : 代码模版[<a href="${listURL}">${listNumber}</a>]
	 * @return
	 */
	public String getListURL(int listSize, String template) {
		// Changes shared state, so later calls to the window helpers and the list-URL methods use
		// this size.
		this.setListSize(listSize);
		String listURL = "";
		for (int i = getListStart(); i <= getListEnd(); i++) {
			// The current page always renders as an inactive link, whatever the template says.
			if (i == getPageNumber()) {
				listURL += "<a href=\"javascript:void(0);\">" + i + "</a>";
			} else if (isHtml()) {
				if (i > 1) {
					// Because replaceAll is used, any '$' or '\' in the file name or page name is
					// read as a group reference rather than as literal text.
					listURL += template.replaceAll("\\$\\{listURL\\}", this.getFileName() + "_" + i + "." + this.getFileExte()).replaceAll(
							"\\$\\{listNumber\\}", i + "");
				} else {
					listURL += template.replaceAll("\\$\\{listURL\\}", this.getFileName() + "." + this.getFileExte()).replaceAll("\\$\\{listNumber\\}", i + "");
				}
			} else {
				listURL += template.replaceAll("\\$\\{listURL\\}", this.getPageName() + "page=" + i).replaceAll("\\$\\{listNumber\\}", i + "");
			}
		}
		return listURL;
	}

	/**
	 * 页码输入框及跳转用的js
	 * 
	 * @return 页码中转框及高级表单提交js
	 */
	public String getGoCode() {
		StringBuffer buf = new StringBuffer();
		// The function name comes from formName, for example "search" gives goSearch().
		String go = "go" + Grapes.capitalize(this.getFormName()) + "()";
		buf.append("<input type=\"text\" class=\"text tiny\" id=\"page\" name=\"page\" value=\"\" size=\"2\"> ");
		buf.append("<input type=\"button\" class=\"button blue tiny\" id=\"go\" name=\"go\" value=\"Go\" onclick=\"" + go + ";\">");
		// page change jQuery
		buf.append("<script type=\"text/javascript\">\r\n");
		buf.append("\tfunction " + go + " {\r\n");
		buf.append("\t\tif($('#page').val() == ''){\r\n");
		buf.append("\t\t\talert('请输入页码！'); $('#page').focus();\r\n");
		buf.append("\t\t\treturn false;\r\n");
		buf.append("\t\t}\r\n");
		// pageCount is written into the script when the page renders, so the browser checks
		// against that fixed upper bound.
		buf.append("\t\tif($('#page').val() > " + this.getPageCount() + "){\r\n");
		buf.append("\t\t\talert('超出页码范围！'); $('#page').focus();\r\n");
		buf.append("\t\t\treturn false;\r\n");
		buf.append("\t\t}\r\n");
		buf.append("\t\t$('#go').prop('disabled', true);\r\n");
		buf.append("\t\t\r\n");
		buf.append("\t\t// 表单项\r\n");
		// $url starts as the dynamic URL; in static mode the block below replaces it with the file
		// name.
		buf.append("\t\tvar $form = $('form[name=\"" + this.getFormName() + "\"]'), $url = " + "'" + this.getPageName() + "page='+$('#page').val(); // 跳转地址(动态)\r\n");

		if (this.isHtml()) {
			buf.append("\t\tif($('#page').val() <=1){\r\n");
			buf.append("\t\t\t$url = '" + this.getFileName() + "." + this.getFileExte() + "';\r\n"); // pageIndex.html
			buf.append("\t\t}else{\r\n");
			buf.append("\t\t\t$url = '" + this.getFileName() + "_'+$('#page').val()+'." + this.getFileExte() + "';\r\n"); // pageIndex_n.html
			buf.append("\t\t}\r\n");
		}
		// If a form with this name exists, its action is set to $url and its submit button is
		// clicked, so the form fields are sent along; otherwise the browser simply goes to $url.
		buf.append("\t\tif($form.length>0) {\r\n");
		buf.append("\t\t\t$form.attr('action', $url);\r\n");
		buf.append("\t\t\t$form.find('input:submit').click();\r\n");
		buf.append("\t\t}else{\r\n");
		buf.append("\t\t\twindow.location = $url;\r\n");
		buf.append("\t\t}\r\n");
		buf.append("\t}\r\n");
		// getPageBar's onclick handlers call pageNumber(n), so they only work when this script is
		// on the page.
		buf.append("\tfunction pageNumber(num) {\r\n");
		buf.append("\t\t$('#page').prop('value', num);\r\n");
		buf.append("\t\treturn $('#go').click();\r\n");
		buf.append("\t}\r\n");
		buf.append("\t\r\n");
		// This assigns document.onkeydown, replacing any earlier handler, so Enter anywhere on the
		// page runs the jump.
		buf.append("\tdocument.onkeydown = function(e){\r\n");
		buf.append("\t\tvar evt = window.event ? window.event : e;\r\n");
		buf.append("\t\tif(evt.keyCode == 13) " + go + ";\r\n");
		buf.append("\t}\r\n");
		buf.append("</script>");
		return buf.toString();
	}

	/**
	 * 显示自定义分页条[多参]<br/>
	 * #foreach(n) { } #[n-列表中显示页的数目]<br/>
	 * 
	 * @return
	 */
	public String getPageBarDIY(String arg) {
		String pageBar = "";
		// Scalar placeholders are filled before the #foreach block is expanded.
		pageBar = arg.replaceAll("\\$\\{totalCount\\}", this.getTotalCount() + "").replaceAll("\\$\\{pageSize\\}", this.getPageSize() + "")
				.replaceAll("\\$\\{pageCount\\}", this.getPageCount() + "").replaceAll("\\$\\{pageNumber\\}", this.getPageNumber() + "")
				.replaceAll("\\$\\{startPos\\}", this.getStartPos() + "").replaceAll("\\$\\{endPos\\}", this.getEndPos() + "")
				.replaceAll("\\$\\{resultLength\\}", this.getLength() + "").replaceAll("\\$\\{startURL\\}", this.getStartURL())
				.replaceAll("\\$\\{endURL\\}", this.getEndURL()).replaceAll("\\$\\{prevURL\\}", this.getPrevURL())
				.replaceAll("\\$\\{nextURL\\}", this.getNextURL());

		// Matches one digit only, so a window size from 0 to 9. The block body cannot contain '#'.
		// Example: #foreach(5){<a href="${listURL}">${listNumber}</a>#}.
		String pattern = "\\#foreach\\((\\d)\\)\\{([^#]+)#\\}";
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(pageBar);
		StringBuffer sb = new StringBuffer();
		// Only the first #foreach block is expanded; any later block stays as literal text.
		if (m.find()) {
			String code = m.group(0);
			int count = Integer.parseInt(m.group(1));
			String listURL_template = m.group(2).trim();

			String listURL = getListURL(count, listURL_template);
			// An empty result, for example when pageCount is 0 so the loop runs from 1 to 0, keeps
			// the original block text.
			if (Grapes.isEmpty(listURL)) {
				listURL = code;
			}
			// An empty replacement followed by a raw append keeps the '$' characters in the
			// generated links from being read as group references.
			m.appendReplacement(sb, "");
			sb.append(listURL);
		}
		m.appendTail(sb);
		pageBar = sb.toString();
		// These are filled only after the foreach, because getListURL has set the listSize they
		// depend on.
		pageBar = pageBar.replaceAll("\\$\\{listPrevURL\\}", this.getListPrevURL()).replaceAll("\\$\\{listNextURL\\}", this.getListNextURL());
		// String.replace is used so the generated script is inserted as literal text.
		if (pageBar.indexOf("${go}") > -1) {
			pageBar = pageBar.replace("${go}", "\r\n" + getGoCode());
		}
		return pageBar;
	}

	/**
	 * 分页条<br/>
	 * 总数：<b>${totalCount}</b> 首页|上一页|下一页|尾页 页次：<b><font color="red">${pageNumber}</font>/${pageCount}</b> [页码输入框]<br/>
	 * 
	 * @return
	 */
	public String getPageBar() {
		StringBuffer pageBar = new StringBuffer();
		pageBar.append("总数：<b>" + this.getTotalCount() + "</b> ");

		// These links work only through the pageNumber() script that getGoCode appends at the end.
		if (getPageNumber() > 1) {
			pageBar.append("<a href=\"javascript:void(0);\" onclick=\"return pageNumber(1);\">首页</a>");
		} else {
			pageBar.append("<a href=\"javascript:void(0);\">首页</a>");
		}

		if (getPageNumber() > 1) {
			pageBar.append("<a href=\"javascript:void(0);\" onclick=\"return pageNumber(" + (this.getPageNumber() - 1) + ");\">上一页</a>");
		} else {
			pageBar.append("<a href=\"javascript:void(0);\">上一页</a>");
		}

		if (this.getPageNumber() < getPageCount()) {
			pageBar.append("<a href=\"javascript:void(0);\" onclick=\"return pageNumber(" + (this.getPageNumber() + 1) + ");\">下一页</a>");
		} else {
			pageBar.append("<a href=\"javascript:void(0);\">下一页</a>");
		}

		if (getPageCount() > 1 && (this.getPageNumber() < getPageCount())) {
			pageBar.append("<a href=\"javascript:void(0);\" onclick=\"return pageNumber(" + getPageCount() + ");\">尾页</a>");
		} else {
			pageBar.append("<a href=\"javascript:void(0);\">尾页</a>");
		}

		pageBar.append(" 页次：<b><font color=\"red\">" + this.getPageNumber() + "</font>/" + this.getPageCount() + "</b> ");
		pageBar.append(this.getGoCode());
		return pageBar.toString();
	}

	/**
	 * 分页条<br/>
	 * 总数：<b>${totalCount}</b> 首页|上一页|下一页|尾页 页次：<b><font color="red">${pageNumber}</font>/${pageCount}</b><br/>
	 * 
	 * @return
	 */
	public String getPageBarA() {
		// Builds plain hrefs from the URL builders, so this bar needs no script.
		StringBuffer pageBar = new StringBuffer();
		pageBar.append("总数：<b>" + this.getTotalCount() + "</b> ");
		pageBar.append("<a href=\"" + getStartURL() + "\">首页</a>");
		pageBar.append("<a href=\"" + getPrevURL() + "\">上一页</a>");
		pageBar.append("<a href=\"" + getNextURL() + "\">下一页</a>");

		pageBar.append("<a href=\"" + getEndURL() + "\">尾页</a>");

		pageBar.append(" 页次：<b><font color=\"red\">" + this.getPageNumber() + "</font>/" + this.getPageCount() + "</b>");
		pageBar.append("\r\n");
		return pageBar.toString();
	}

	/**
	 * 页码分页条<br/>
	 * 1｜2｜3｜4｜……<br/>
	 * 
	 * @return
	 */
	public String getPageBarB() {
		String pageBar = "";
		// A single page, or no pages at all, gives an empty bar.
		if (getPageCount() > 1) {
			for (int i = 1; i <= getPageCount(); i++) {
				if (i == getPageNumber()) {
					pageBar += "<b>" + i + "</b>｜";
				} else {
					if (isHtml()) {
						if (i > 1) {
							pageBar += "<a href=\"" + this.getFileName() + "_" + i + "." + this.getFileExte() + "\">" + i + "</a>｜";
						} else {
							pageBar += "<a href=\"" + this.getFileName() + "." + this.getFileExte() + "\">" + i + "</a>｜";
						}
					} else {
						pageBar += "<a href=\"" + this.getPageName() + "page=" + i + "\">" + i + "</a>｜";
					}
				}
			}
		}
		// Drops the separator that follows the last page number.
		return Grapes.substringBeforeLast(pageBar, "｜", false);
	}

	/**
	 * 页码分页条（分割分页）<br/>
	 * 首页 前10页 1 2 3 …… 后10页 尾页<br/>
	 * 
	 * @return
	 */
	public String getPageBarC() {
		String pageBar = "";

		// Sets the window size to 10, overriding any earlier size, so the 前/后 labels always read
		// 10 pages.
		this.setListSize(10);
		if (this.getPageNumber() > 1) {
			pageBar += "<a href=\"" + this.getStartURL() + "\">首页</a>";
		} else {
			pageBar += "<span class=\"off\">首页</span>";
		}
		if (getListNumber() > 1) {
			pageBar += "<a href=\"" + this.getListPrevURL() + "\">前" + this.getListSize() + "页</a>";
		}

		for (int i = getListStart(); i <= getListEnd(); i++) {
			if (i == this.getPageNumber()) {
				pageBar += "<span class=\"active\">" + i + "</span>";
			} else {
				if (isHtml()) {
					if (i > 1) {
						pageBar += "<a href=\"" + this.getFileName() + "_" + i + "." + this.getFileExte() + "\">" + i + "</a>";
					} else {
						pageBar += "<a href=\"" + this.getFileName() + "." + this.getFileExte() + "\">" + i + "</a>";
					}
				} else {
					pageBar += "<a href=\"" + this.getPageName() + "page=" + i + "\">" + i + "</a>";
				}
			}
		}

		if (getListNumber() <= getListCount()) {
			pageBar += "<a href=\"" + this.getListNextURL() + "\">后" + this.getListSize() + "页</a>";
		}

		// Unlike getEndURL, this tests != instead of <, but the link it writes comes from
		// getEndURL, which is inactive on or beyond the last page.
		if (getPageCount() > 1 && (getPageNumber() != getPageCount())) {
			pageBar += "<a href=\"" + this.getEndURL() + "\">尾页</a>";
		} else {
			pageBar += "<span class=\"off\">尾页</span>";
		}
		return pageBar;
	}
}
