package ixnolia.taglib.jstl;

import grapes.Files;
import grapes.Grapes;
import grapes.pack.HTTP;
import grapes.pack.JSON;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.codehaus.jackson.type.TypeReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <grapes:json/> 标签对比jstl的c:foreach标签forEachTag
 */
public class jsonTag extends BodyTagSupport {

  /** 默认序列化ID **/
  private static final long serialVersionUID = 1L;

  /** 输出日志对象 **/
  private static Logger LOG = LoggerFactory.getLogger(rssTag.class);

  /** 移动到根目录根路径 **/
  private String basePath = Grapes.getResourcePath(this) + "../../";

  /** 标签内容本地化 **/
  private String prompt;

  /** 循环对象本地化变量名 **/
  private String var;

  /** 循环对象状态本地化变量名称 **/
  private String varStatus;

  /** 循环对象作用范围 **/
  private int scope = 0;

  /** 循环对象页面对象对象使用作用范围 **/
  private int effectiveScope = 0;

  /** 循环对象集合大小 **/
  private int size = 0;

  /** 循环对象标号 **/
  private int index = 0;

  /** 循环对象次数 **/
  private int count = 0;

  /** 循环对象集合 **/
  private List<Map<String,Object>> items;

  /** 读取来源路径 **/
  private String path;

  /** JSON内容、文件地址或网络地址 **/
  private String bundle;

  /** 读取文件编码 **/
  private String charset;


  /** 是否找到循环对象 **/
  private boolean found = false;

  /** 循环对象状态 **/
  private Status status;

  /**
   * 构造函数
   */
  public jsonTag() {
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
    // Loop variables default to page scope; setScope changes this only for values above 0.
    effectiveScope = PageContext.PAGE_SCOPE;
    // 读取文件地址
    path = "";
    bundle = null;
    // 读取文件编码
    charset = null;
    // 读取文件状态属性
    index = 0;
    count = 1;
    // 读取文件集合
    items = null;
    // pageContext对象
    found = false;
    status = new Status();
  }

  /**
   * 设置需要循环的列表为空时的提示内容
   * @param s String 需要循环的列表为空时的提示内容
   */
  public void setPrompt(String s) {
    this.prompt = s;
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
   * @param s String 循环对象状态本地化名称
   */
  public void setVarStatus(String s) {
    this.varStatus = s;
  }

  /**
   * 设置循环对象页面对象对象使用作用范围
   * @param i int 循环对象页面对象对象使用作用范围
   */
  public void setScope(int i) {
    this.scope = i;
    if (this.scope > 0) {
      this.effectiveScope = this.scope;
    }
  }

  /**
   * 设置需要读取的固定文件地址
   * @param path String 读取地址
   */
  public void setPath(String path) {
    this.path = path;
  }

  /**
   * 设置JSON来源
   * @param v String JSON内容、文件地址或网络地址
   */
  public void setBundle(String v) {
    this.bundle = v;
  }

  /**
   * 设置读取编码
   * @param s String 读取编码
   */
  public void setCharset(String s) {
    this.charset = s;
  }

  /**
   * doStartTag
   * @return int
   */
  public int doStartTag() throws JspException {
    if (Grapes.isNotEmpty(path)) {// 读取固定文件
      // When path is set, it names a file under basePath, and bundle is replaced by that file's
      // text, read with charset.
      path = Files.format(path);
      File file = Files.getFile(basePath + path);
      if (!file.exists()) {
        LOG.error("This file not exist:" + path);
        // A missing file stops the page with a JspException instead of showing prompt.
        throw new JspException("This file not exist:" + path);
      }
      bundle = Files.readFile(file, charset);
    } else if (Grapes.isNotEmpty(bundle)) {
      // Only an http or https prefix, matched case-insensitively, triggers a fetch; any other
      // bundle is parsed as literal JSON text.
      if (Grapes.startsWithIgnoreCase(bundle, "http://") || Grapes.startsWithIgnoreCase(bundle, "https://")) {
        bundle = HTTP.get(bundle, charset);
      }
    }
    // 检查循环对象是否存在，即是否需要抽取循环家处理
    this.found = fetch();
    // 分配标签是否继续抽取内容
    if (found) {// 找到抽取内容对象
      // advance must run before the first body pass so that var and varStatus already hold the
      // first item.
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
    // index was already incremented by advance. With 2 items, the body runs for indexes 0 and 1,
    // then stops.
    if (found && index < size) {// 还有未循环的对象则继续循环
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
      // With an explicit scope, the last item and its status are left in place for later use.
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
        // Runs only when nothing was found; the buffered body is never written, only prompt.
        pageContext.getOut().write(prompt);
      } catch (IOException ioe) {
        throw new JspException("IOError while writing the body: "+ioe.getMessage(), ioe);
      }
    }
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
      if (Grapes.isNotEmpty(bundle)) {
        // The text is read as a list of maps, so a JSON array of objects is expected; any failure
        // is logged and yields false.
        items = (List<Map<String,Object>>) JSON.toObject(bundle, new TypeReference<List<Map<String,Object>>>() {});
      }
      // An empty array counts as not found, so prompt is written.
      if (Grapes.isNotEmpty(items)) {
        // 抽取循环对象内容
        this.size = items.size();
        return true;
      }
    } catch (Throwable t) {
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
    // count already includes this item, so count == size marks the last one.
    status.setLast(count == size);// 设置循环对象是否为最后一个
    if (Grapes.isNotEmpty(varStatus)) {// 设置循环对象状态
      // The same Status object is stored on every pass, so a reference kept from an earlier pass
      // sees the latest values.
      pageContext.setAttribute(varStatus, status, effectiveScope);
    }
    if (Grapes.isNotEmpty(var)) {// 设置循环对象
      pageContext.setAttribute(var, items.get(index), effectiveScope);
    }
    index++;
    count++;
  }
}
