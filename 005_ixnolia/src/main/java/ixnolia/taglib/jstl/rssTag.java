package ixnolia.taglib.jstl;

import grapes.Files;
import grapes.Grapes;
import grapes.pack.HTTP;
import grapes.pack.xml.XMLConvert;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class rssTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;

	private static Logger logger = LoggerFactory.getLogger(rssTag.class);

	private String basePath = Grapes.getResourcePath(this) + "../../";

	// ---rssTag attribute---
	private String prompt, var, varStatus;
	private int scope = 0, effectiveScope = 0;
	private String path, bundle, charset;
	private int size = 0;

	private XMLConvert xmlConvert;
	private int index = 0, count = 0;
	private List<Map<String, String>> rss;
	private boolean hasRss = false;
	private Status status;

	public rssTag() {
		reset();
	}

	private void reset() {
		this.prompt = "";
		this.var = null;
		this.varStatus = null;
		this.scope = 0;
		this.effectiveScope = PageContext.PAGE_SCOPE;

		this.path = "";// 定义文件从webroot下开始, 默认没有
		this.bundle = null;
		this.charset = null;

		this.xmlConvert = null;
		this.index = 0;
		this.count = 1;
		this.rss = null;
		this.hasRss = false;
		this.status = new Status();
	}

	// --- attribute value ---
	/** The text to display when there is no data to show */
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	/** The name of the exposed variable containing the corresponding Row instance. */
	public void setVar(String var) {
		this.var = var;
	}

	/** Scope for var containing the corresponding Row. */
	public void setScope(int scope) {
		this.scope = scope;
		if (this.scope > 0)
			this.effectiveScope = this.scope;
	}

	/** 以 webRoot为默认路径, 定义文件从webRoot下开始 */
	public void setPath(String path) {
		this.path = path;
	}

	/** 待访问的本地或远程地址 */
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}

	/** url访问接口,设置字符集 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	// --- start tag process ---
	@Override
	public int doStartTag() throws JspException {
		// Retrieve rss
		if (Grapes.isNotEmpty(path)) {
			// 处理相对动态地址
			path = Files.format(path);
			File file = Files.getFile(basePath + path);
			// 检查文件是否存在,为jar包中文件也需要
			if (!file.exists()) {
				logger.error("This file not exist:" + path);
				throw new JspException("This file not exist:" + path);
			}
			xmlConvert = new XMLConvert(file);
		} else if (Grapes.isNotEmpty(bundle)) {
			// 如果为外网地址
			if (Grapes.startsWithIgnoreCase(bundle, "http://") || Grapes.startsWithIgnoreCase(bundle, "https://"))
				bundle = HTTP.get(bundle, charset);
			xmlConvert = new XMLConvert(bundle);
		}

		// execute rss
		this.hasRss = this.loadRss();

		// process body
		if (this.hasRss) {
			this.exposeRow();
			return EVAL_BODY_INCLUDE;
		} else {
			return SKIP_BODY;
		}
	}

	@Override
	public int doAfterBody() throws JspException {
		// re-eval body?
		if (this.hasRss && index < size) {
			this.exposeRow();
			return EVAL_BODY_AGAIN;
		} else
			return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspException {
		if (this.hasRss) {
			// variables are removed only when no scope was given
			if (this.scope == 0) {
				if (Grapes.isNotEmpty(this.varStatus))
					this.pageContext.removeAttribute(this.varStatus, this.effectiveScope);
				if (Grapes.isNotEmpty(this.var))
					this.pageContext.removeAttribute(this.var, this.effectiveScope);
			}
		} else {
			try {
				this.pageContext.getOut().write(this.prompt);
			} catch (IOException e) {
				throw new JspException("IOError while writing the body: " + e.getMessage(), e);
			}
		}
		reset();
		return EVAL_PAGE;
	}

	@Override
	public void release() {
		super.release();
		reset();
	}

	// --- execute load rss xml ---
	@SuppressWarnings("unchecked")
	private boolean loadRss() {
		try {
			// fetch values
			if (Grapes.isNotEmpty(xmlConvert))
				rss = xmlConvert.getRSS();
			if (!Grapes.isNotEmpty(rss))
				return false;
			this.size = rss.size();
			return true;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	// --- expose row data ---
	private void exposeRow() {
		// expose the status for the iteration
		status.setIndex(index);
		status.setCount(count);
		status.setFirst(index == 0);
		status.setLast(count == size);
		if (Grapes.isNotEmpty(this.varStatus))
			this.pageContext.setAttribute(this.varStatus, this.status, this.effectiveScope);

		// expose the Row
		if (Grapes.isNotEmpty(this.var))
			this.pageContext.setAttribute(this.var, this.rss.get(index), this.effectiveScope);

		// update the index for the next iteration
		index++;
		count++;
	}
}
