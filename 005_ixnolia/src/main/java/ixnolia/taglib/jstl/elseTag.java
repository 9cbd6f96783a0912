/*
 * Marker tag that must sit directly inside an ifTag body and acts as its final branch. If an
 * earlier branch matched, it freezes the text the parent has collected so far. Otherwise it clears
 * the parent's buffer and marks the parent as matched, so text written after this marker becomes
 * the output of the parent's doEndTag.
 */
package ixnolia.taglib.jstl;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * <grapes:else/> 标签对比jstl的c:otherwise标签
 */
public class elseTag extends BodyTagSupport {

  /** 默认序列化ID **/
  private static final long serialVersionUID = 1L;

  /**
   * 构造函数
   */
  public elseTag() {
    super();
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
      throw new JspTagException("else tag must inside if tag");
    }
    ifTag ifTag = (ifTag) parent;
    // 判断标签内容是否输出
    if (ifTag.isSucceed()) {
      // 如果此标签前已有标签满足条件则保存已匹配的标签内容
      ifTag.setBody();
    } else {
      // 如果此标签前所有标签不满足条件则输出该标签内容记录匹配结果
      ifTag.getBodyContent().clearBody();// 清空标签内容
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
  }
}
