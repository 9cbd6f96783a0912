/*
 * Custom JSP tag that splits the content attribute into pages through DataPage and publishes the
 * resulting Pager under the varPager name. doStartTag settles the file name, page size and page
 * number from the tag attributes and, when varPager is set, from request parameters. fetch then
 * builds the Pager from those values. All settings live in instance fields, and reset restores
 * them after each use because the container may reuse a tag instance.
 */
package ixnolia.taglib.jstl;

import grapes.Grapes;
import grapes.page.DataPage;
import grapes.page.Pager;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 分页数据标签
 */
public class dataTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    /** 输出日志对象 **/
    private static Logger LOG = LoggerFactory.getLogger(dataTag.class);

    /** 标签内容本地化 **/
    private String body;

    /** 输入输出内容 **/
    private String content;
    /** 输出输入内容分页符 **/
    private String pagebreak;

    /** 输出分页本地化变量名 **/
    private String varPager;

    /** 输出分页本地化保存名称 **/
    private String filename;

    /** 输出分页作用范围 **/
    private int scope = 0;

    /** 输出分页页面大小 **/
    private int size = 0;

    /** 请求输出分页页号 **/
    private int page = 0;

    /** 输出分页模式 **/
    private Pager.PageWay pageWay;

    /**  请求页面对象 **/
    private HttpServletRequest request = null;

    /** 是否找到分页对象 **/
    private boolean found = false;

    /**
     * 构造函数
     */
    public dataTag() {
        super();
        // Sets every field to its default, so a new instance starts the same way as one cleared by
        // doEndTag or release.
        this.reset();
    }

    /**
     * 重置属性
     */
    private void reset() {
        body = "";
        // 运行页面响应变量
        varPager = null;
        // The Pager goes into request scope, and no setter in this class changes scope.
        this.scope = PageContext.REQUEST_SCOPE;
        content = null;
        // Paging stays off unless setPageshow receives a true value.
        pageWay = Pager.PageWay.off;
        pagebreak = null;// 分页符
        filename = null;
        // Page size defaults to Pager.PAGESIZE, and setSize or a pageSize request parameter can
        // replace it.
        size = Pager.PAGESIZE;
        // Zero means no page has been chosen yet, so doStartTag falls back to the page request
        // parameter.
        page = 0;
        // pageContext对象
        request = null;
    }

    /**
     * 设置循环内容
     * @param v String 循环内容
     */
    public void setContent(String v) {
        this.content = v;
    }

    /**
     * 设置响应分页模式
     * <p>分页模式: 真值时手动分页</p>
     * @param v String 分页模式
     */
    public void setPageshow(String v) {
        // Only a true value changes the mode; a false or empty value leaves the current mode in
        // place, which is off after reset.
        if (Grapes.getBoolean(v)) {
            this.pageWay = Pager.PageWay.manu;
        }
    }
    
    /**
     * 设置响应分页符
     * @param v String 分页符或者匹配正则表达式
     */
    public void setPagebreak(String v) {
        this.pagebreak = v;
    }

    /**
     * 设置输出会话分页本地化名称
     * @param v String  分页标准传递参数
     */
    public void setVarPager(String v) {
        this.varPager = v;
    }

    /**
     * 设置输出分页地址标志
     * @param v String 输出分页地址
     */
    public void setFilename(String v) {
        this.filename = v;
    }

    /**
     * 设置请求输出分页页面大小
     * @param v int
     */
    public void setSize(int v) {
        this.size = v;
    }

    /**
     * 设置请求输出分页页号
     * @param v int 请求输出分页页号
     */
    public void setPage(int v) {
        this.page = v;
    }

    /**
     * doStartTag
     * @return int
     */
    @Override
    public int doStartTag() throws JspException {
        request = (HttpServletRequest) pageContext.getRequest();
        // Request parameters are read only when a varPager name is given; without one, fetch also
        // forces the page back to 0.
        if (Grapes.isNotEmpty(varPager)) {// 本地化判断页面输出是否多页数据输出
            // When the html parameter reads as true, non-empty pageName, pageSize and page
            // parameters override the tag attributes, and absent ones leave the attributes
            // unchanged.
            if (Grapes.isBoolean(request.getParameter("html"), false)) {// 是伪静态访问
                // 是否存在请求分页地址标志
                if (Grapes.isNotEmpty(request.getParameter("pageName"))) {
                    this.filename = request.getParameter("pageName");
                }
                // 是否存在请求分页size
                if (Grapes.isNotEmpty(request.getParameter("pageSize"))) {
                    // Pager.PAGESIZE, not the size attribute, is passed as the fallback for an
                    // unusable pageSize value.
                    this.size = Grapes.isInteger(request.getParameter("pageSize"), Pager.PAGESIZE);
                }
                // 是否存在请求页码
                if (Grapes.isNotEmpty(request.getParameter("page"))) {
                    this.page = Grapes.isInteger(request.getParameter("page"), 0);
                }
            }
            // 多页数据自动获取请求页面地址标志
            if (Grapes.isEmpty(filename)) {
                // With no file name from an attribute or a parameter, the current request URI is
                // used.
                this.filename = request.getRequestURI();
            }
            // 多页数据且请求页码未指定则默认读取参数中的页码
            if (page == 0) {
                // This runs whatever the html flag is, so a page still at 0 takes the page
                // parameter, with 0 as the fallback.
                this.page = Grapes.isInteger(request.getParameter("page"), 0);
            }
        }
        // 生成分页对象
        this.found = fetch();
        // 分配标签是否继续抽取内容
        if (found) {// 找到抽取内容对象
            // On success the body goes straight to the output.
            return javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE;
        } else {// 失败则缓存标签内容不输出
            // On failure the body is buffered so it never reaches the output, and doEndTag writes
            // the body field instead.
            return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED;
        }
    }

    /**
     * doEndTag
     * @return int
     */
    @Override
    public int doEndTag() throws JspException {
        // 分配标签内容是否输出
        if (!found) {// 输出标签内容
            try {
                pageContext.getOut().write(body);
            } catch (IOException ioe) {
                throw new JspException("IOError while writing the body: "+ioe.getMessage(), ioe);
            }
        }
        // Resets here so that the next use of a reused instance starts from the defaults.
        this.reset();// 重置操作
        return javax.servlet.jsp.tagext.Tag.EVAL_PAGE;
    }

    /**
     * release
     */
    @Override
    public void release() {
        super.release();
        this.reset();// 重置操作
    }

    /**
     * 生成分页数据对象
     * @return boolean
     */
    private boolean fetch() {
        try {
            if (Grapes.isEmpty(varPager)) {
                // Without a varPager the Pager is not published, and paging always starts from
                // page 0.
                this.page = 0;
            }

            // 生成数据Pager对象
            Pager pager = null;
            DataPage data = new DataPage();
            data.setPager(pagebreak, content, filename, pageWay, size, page);
            pager = data.getPager();// 执行分页数据生成
            if (Grapes.isNotEmpty(varPager)) {
                pageContext.setAttribute(varPager, pager, scope);
            }
            return true;
        } catch (Throwable t) {
            // Any failure, including one inside DataPage, is logged and reported as not found
            // rather than thrown.
            LOG.error(t.getMessage(),t);
        }
        return false;
    }

}
