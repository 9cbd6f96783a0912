/*
 * Marker tag inside an ifTag body that acts as a conditional middle branch. If an earlier branch
 * already matched, it freezes the parent's collected text so the text that follows is ignored.
 * Otherwise, when its own test is true, it clears the parent's buffer and marks the parent as
 * matched.
 */
package ixnolia.taglib.jstl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * <grapes:elseif/> 标签对比jstl的c:elseif标签
 */
public class elseifTag extends BodyTagSupport {

  /** 默认序列化ID **/
  private static final long serialVersionUID = 1L;

  /** 标签测试是否成功 **/
  private boolean test;

  /**
   * 构造函数
   */
  public elseifTag() {
    super();
    this.reset();
  }

  /**
   * 重置操作
   */
  private void reset() {
    test = false;
  }

  /**
   * 设置标签测试变量
   * @param v boolean
   */
  public void setTest(boolean v) {
    this.test = v;
  }

  /**
   * doStartTag
   * @return int
   */
  public int doStartTag() throws JspException {
    // 获取父标签判断是否为if标签
    Tag parent = getParent();
    // Throws JspTagException unless the direct parent is an ifTag.
    if (parent == null || !(parent instanceof ifTag)) {
      throw new JspTagException("elseif tag must inside if tag.");
    }
    ifTag ifTag = (ifTag) parent;
    // 判断标签内容是否输出
    if (ifTag.isSucceed()) {
      // 如果此标签前已有标签满足条件则保存已匹配的标签内容
      ifTag.setBody();
    } else if (test) {
      // 如果此标签前所有标签不满足条件则判断该标签是否满足条件，满足条件则输出标签内容并记录匹配
      ifTag.getBodyContent().clearBody();// 清空标签内容
      // Only the first true branch clears the buffer; each later marker sees isSucceed and freezes
      // the text instead.
      ifTag.setSucceed();// 记录标签匹配结果
    }
    return javax.servlet.jsp.tagext.BodyTag.EVAL_BODY_BUFFERED;
  }

  /**
   * release
   */
  @Override
  public void release() {
    super.release();
    // Clears test so a reused instance does not keep the previous condition.
    this.reset();
  }
}
