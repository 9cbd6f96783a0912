/*
 * Conditional body tag whose body is always buffered and written out by doEndTag only when its own
 * test or a nested elseif or else marker has matched. Nested markers reach it through getParent
 * and read isSucceed. They then either clear its buffer and call setSucceed, or call setBody to
 * freeze the text collected so far. The succeed flag and the frozen body are shared state that
 * reset clears after every use.
 */
package ixnolia.taglib.jstl;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <grapes:if/> 标签对比jstl的c:choose标签
 */
public class ifTag extends BodyTagSupport {

  /** 默认序列化ID **/
  private static final long serialVersionUID = 1L;

  /** 标签测试条件 **/
  private boolean test;

  /** 标签测试是否成功 **/
  private boolean succeed;

  /** 标签内容 **/
  private String body = null;

  /**
   * 构造函数
   */
  public ifTag() {
    super();
    this.reset();
  }

  /**
   * 重置属性
   */
  private void reset() {
    test = false;
    succeed = false;
    body = null;
  }

  /**
   * 设置标签测试条件
   * @param v boolean
   */
  public void setTest(boolean v) {
    this.test = v;
  }

  /**
   * 设置标签测试成功
   */
  public void setSucceed() {
    this.succeed = true;
  }

  /**
   * 标签测试是否成功
   */
  public boolean isSucceed() {
    return succeed;
  }

  /**
   * 保存标签内容
   */
  public void setBody() {
    if (body == null) {
      // Only the first call captures the text, so later markers keep the output of the first
      // branch that matched.
      body = bodyContent.getString();
    }
  }

  /**
   * 获取标签内容
   */
  public String getBody() {
    if (body == null) {
      // Without a frozen copy, the whole current buffer is the output, as when the matching branch
      // is the last one.
      return bodyContent.getString();
    }
    return body;
  }

  /**
   * doStartTag
   * @return int
   */
  public int doStartTag() throws JspException {
    if (test) {
      setSucceed();
    }
    // Always buffered, so a later elseif or else marker can still discard text written before it.
    return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED;
  }

  /**
   * doEndTag
   * @return int
   */
  public int doEndTag() throws JspException {
    try {
      if (this.succeed) {
        // Writes nothing when no branch matched.
        pageContext.getOut().write(getBody());
      }
    } catch (IOException ioe) {
      throw new JspException("IOError while writing the body: "+ioe.getMessage(), ioe);
    }
    this.reset();// 重置操作
    return super.doEndTag();
  }

  /**
   * release
   */
  @Override
  public void release() {
    super.release();
    this.reset();
  }
}
