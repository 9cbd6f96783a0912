/*
 * Custom JSP iteration tag that lists files under a directory through FilePage, one page at a
 * time, and runs its body once for each entry. doStartTag settles the file name, size and page
 * from attributes and, when varPager is set, from request parameters. fetch builds the Pager and
 * its result list, and advance publishes the current entry and a Status before each body pass
 * while doAfterBody drives the loop. When fetch finds nothing, the body is buffered and the prompt
 * text is written instead. reset restores every field after each use.
 */
package ixnolia.taglib.jstl;

import grapes.Dates;
import grapes.Grapes;
import grapes.page.FilePage;
import grapes.page.Pager;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class fileTag extends BodyTagSupport {

    private static final long serialVersionUID = 1L;

    /** 输出日志对象 **/
    private static Logger LOG = LoggerFactory.getLogger(fileTag.class);

    /** 移动到根目录根路径 **/
    private String basePath = Grapes.getResourcePath(this) + "../../";

    /** 标签内容本地化 **/
    private String prompt;

    /** 循环对象本地化变量名 **/
    private String var;

    /** 循环对象状态本地化变量名称 **/
    private String varStatus;

    /** 输出分页本地化变量名 **/
    private String varPager;

    /** 输出分页使用模板的本地化地址 **/
    private String filename;

    /** 循环对象作用范围 **/
    private int scope = 0;

    /** 循环对象页面对象对象使用作用范围 **/
    private int effectiveScope = 0;

    /** 输出分页作用范围 **/
    private int varPagerScope = 0;

    /** 循环对象集合大小 **/
    private int size = 0;

    /** 请求输出分页页号 **/
    private int page = 0;

    /** 读取文件时间指针 **/
    private Long time = null;

    /** 是否读取隐藏文件 **/
    private Boolean isflag = null;

    /** 读取文件路径 **/
    private String path;
    /**
     * Extension filter passed to getResults, set to "*" after reset.
     */
    private String extes;
    /**
     * File type filter passed to getResults, set to "all" after reset.
     */
    private String genre;
    /**
     * Sort order passed to getResults, set to "time desc" after reset.
     */
    private String order;

    /**  请求页面对象 **/
    private HttpServletRequest request = null;

    /** 循环对象标号 **/
    private int index = 0;

    /** 循环对象次数 **/
    private int count = 0;

    /** 循环对象集合 **/
    private List<?> results;

    /** 是否找到循环对象 **/
    private boolean found = false;

    /** 循环对象状态 **/
    private Status status;

    /**
     * 构造函数
     */
    public fileTag() {
        super();
        this.reset();
    }

    /**
     * 重置属性
     */
    private void reset() {
        // 登入提示内容
        prompt = "";
        // 运行页面响应变量
        var = null;
        varStatus = null;
        scope = 0;
        // Loop variables use page scope unless setScope gives a positive value, and scope stays 0
        // so that doEndTag knows to remove them.
        effectiveScope = PageContext.PAGE_SCOPE;
        // The Pager itself is stored in request scope.
        varPagerScope = PageContext.REQUEST_SCOPE;
        filename = null;
        // size first holds the page size requested from FilePage, then, after a successful fetch,
        // the number of results, which bounds the loop.
        size = 1;
        page = 0;
        // 读取文件地址
        path = "";
        extes = "*";
        // 读取文件时间指针
        time = null;
        // 是否读取隐藏文件
        isflag = null;
        // 读取文件排序
        genre = "all";
        order = "time desc";
        // 读取文件状态属性
        index = 0;
        // count runs one ahead of index, so Status reports a 0-based index alongside a 1-based
        // count.
        count = 1;
        // 读取文件集合
        results = null;
        // pageContext对象
        found = false;
        // advance changes this Status in place, so the varStatus attribute refers to the same
        // object throughout one loop.
        status = new Status();
        request = null;
    }

    /**
     * 设置需要循环的文件列表为空时的提示内容
     * @param v String 需要循环的文件列表为空时提示内容
     */
    public void setPrompt(String v) {
        this.prompt = v;
    }

    /**
     * 设置循环对象本地化名称
     * @param v String 循环对象本地化名称
     */
    public void setVar(String v) {
        this.var = v;
    }

    /**
     * 设置循环对象状态本地化名称
     * @param v String 循环对象状态本地化名称
     */
    public void setVarStatus(String v) {
        this.varStatus = v;
    }

    /**
     * 设置循环对象页面对象对象使用作用范围
     * @param v int 循环对象页面对象对象使用作用范围
     */
    public void setScope(int v) {
        this.scope = v;
        // Only positive values take effect, and they follow the PageContext constants from 1 for
        // page to 4 for application; 0 or a negative value keeps page scope.
        if (this.scope > 0) {
            // 为page 1
            // 为request 2
            // 为session 3
            // 为application 4
            this.effectiveScope = this.scope;
        }
    }

    /**
     * 设置输出会话分页本地化名称
     * @param v String  分页标准传递参数
     */
    public void setVarPager(String v) {
        this.varPager = v;
    }

    /**
     * 设置输出使用分页模板的本地化地址
     * @param v String 输出使用分页模板的本地化地址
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
     * 设置需要读取的文件路径
     * @param v String 需要读取的文件路径
     */
    public void setPath(String v) {
        this.path = v;
    }

    /**
     * 设置需要读取的文件扩展名
     * @param v String 需要读取的文件扩展名
     */
    public void setExtes(String v) {
        this.extes = v;
    }

    /**
     * 设置读取文件的修改时间
     * @param v String 读取文件的修改时间
     */
    public void setTime(String v) {
        // The value is parsed at once by Dates.parseLong and passed on to getResults as it is.
        this.time = Dates.parseLong(v);
    }

    /**
     * 设置读取文件类型
     * @param v String  读取文件类型
     */
    public void setGenre(String v) {
        this.genre = v;
    }

    /**
     * 设置文件排序
     * @param v String 文件排序
     */
    public void setOrder(String v) {
        this.order = v;
    }

    /**
     * 设置读取文件是否隐藏文件
     * @param v Boolean 读取文件
     */
    public void setIsflag(Boolean v) {
        this.isflag = v;
    }

    /**
     * doStartTag
     * @return int
     */
    @Override
    public int doStartTag() throws JspException {
        request = (HttpServletRequest) pageContext.getRequest();
        if (Grapes.isNotEmpty(varPager)) {// 本地化判断页面输出是否多页数据输出
            // When the html parameter reads as true, non-empty pageName, pageSize and page
            // parameters override the tag attributes.
            if (Grapes.isBoolean(request.getParameter("html"), false)) {// 是伪静态访问
                // 是否存在请求分页地址标志
                if (Grapes.isNotEmpty(request.getParameter("pageName"))) {
                    this.filename = request.getParameter("pageName");
                }
                // 是否存在请求分页size
                if (Grapes.isNotEmpty(request.getParameter("pageSize"))) {
                    // Pager.PAGESIZE is the fallback here, not the size attribute.
                    this.size = Grapes.isInteger(request.getParameter("pageSize"), Pager.PAGESIZE);
                }
                // 是否存在请求页码
                if (Grapes.isNotEmpty(request.getParameter("page"))) {
                    this.page = Grapes.isInteger(request.getParameter("page"), 0);
                }
            }
            // 多页数据自动获取请求页面地址标志
            if (Grapes.isEmpty(filename)) {
                // With no file name from an attribute or a parameter, the request URI is used.
                this.filename = request.getRequestURI();
            }
            // 多页数据且请求页码未指定则默认读取参数中的页码
            if (page == 0) {
                // A page still at 0 takes the page request parameter, with 0 as the fallback.
                this.page = Grapes.isInteger(request.getParameter("page"), 0);
            }
        }
        // 检查循环对象是否存在，即是否需要抽取循环家处理
        this.found = fetch();
        // 分配标签是否继续抽取内容
        if (found) {// 找到抽取内容对象
            // Publishes the first entry before the body runs for the first time.
            advance();// 循环对象初始化
            return javax.servlet.jsp.tagext.Tag.EVAL_BODY_INCLUDE;
        } else {// 失败则缓存标签内容不输出
            return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED;
        }
    }

    /**
     * doAfterBody
     * @return int
     */
    public int doAfterBody() throws JspException {
        // 分配标签内容是否继续循环执行
        if (found && index < size) {// 还有未循环的对象则继续循环
            // index has already moved past the entry just shown, so with 3 results the body runs
            // at index 0, 1 and 2, and the loop stops once index reaches 3.
            advance();// 初始化循环下一对象
            return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_AGAIN;
        } else {// 停止循环，不需要在次循环执行此标签
            return javax.servlet.jsp.tagext.BodyTag.SKIP_BODY;
        }
    }

    /**
     * doEndTag
     * @return int
     */
    @Override
    public int doEndTag() throws JspException {
        // 分配标签内容是否输出
        if (found) {// 不输出循环对象内容
            // Loop variables are removed only when no scope was given; with an explicit scope, the
            // last entry and its Status stay visible after the tag ends.
            if (scope == 0) {// 未设置作用范围
                // 移出循环对象状态和循环对象
                if (Grapes.isNotEmpty(varStatus)) {
                    pageContext.removeAttribute(varStatus, effectiveScope);
                }
                if (Grapes.isNotEmpty(var)) {
                    pageContext.removeAttribute(var, effectiveScope);
                }
            }
        } else {// 输出提示内容
            try {
                // The prompt replaces the buffered body and is empty after reset.
                pageContext.getOut().write(prompt);
            } catch (IOException ioe) {
                throw new JspException("IOError while writing the body: "+ioe.getMessage(), ioe);
            }
        }
        // Resets before returning so a reused instance starts from the defaults.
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
     * 检查抽取循环列表内容
     * @return boolean
     */
    private boolean fetch() {
        try {
            if (Grapes.isEmpty(varPager)) {
                // Without a varPager the page number is forced to 0 before FilePage runs.
                this.page = 0;
            }

            // 生成文件Pager对象
            FilePage data = new FilePage();
            // FilePage receives the requested page size here, and this.size is replaced by the
            // result count further down.
            data.setPager(filename, size, page);
            // 生成目录数据集合列表
            Pager pager = data.getResults(basePath + path, extes, time, genre, order, isflag);
            if (Grapes.isNotEmpty(varPager)) {
                // The Pager is published even when its result list turns out to be empty.
                pageContext.setAttribute(varPager, pager, varPagerScope);
            }
            results = pager.getResults();
            if (Grapes.isNotEmpty(results)) {
                // 抽取循环对象内容
                this.size = results.size();
                return true;
            }
        } catch (Throwable t) {
            // Errors are logged and turned into a not-found result, which leads to the prompt
            // being written.
            LOG.error(t.getMessage(),t);
        }
        return false;
    }

    /**
     * 初始化下一循环对象
     */
    private void advance() {
        status.setIndex(index);
        status.setCount(count);
        status.setFirst(index == 0);// 设置循环对象是否为第一个
        // last is true when count equals size, for example count 3 of size 3.
        status.setLast(count == size);// 设置循环对象是否为最后一个
        if (Grapes.isNotEmpty(varStatus)) {// 设置循环对象状态
            pageContext.setAttribute(varStatus, status, effectiveScope);
        }
        if (Grapes.isNotEmpty(var)) {// 设置循环对象
            // The entry is read at the current index before index is incremented.
            pageContext.setAttribute(var, results.get(index), effectiveScope);
        }
        index++;
        count++;
    }

}
