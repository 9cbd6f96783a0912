/*
 * A persisted article entity holding subtitle, author, body text, paging titles, word count and
 * payment amounts. Before each save or update, the three numeric fields are filled with zero when
 * unset, so stored rows never hold nulls for them. The paging-title string packs several titles
 * into one value, split by PAGETITLE_SEPARATOR, and getPageNav unpacks it into a list for page
 * navigation.
 */
package cms.entity;

import fire.entity.Entity;

import grapes.Grapes;
import grapes.annotation.Transient;

import java.math.BigDecimal;
import java.util.List;

/**
 * 文章类型
 */
public class Article extends Entity {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	/** 文章分页复合符号 */
	public static String PAGETITLE_SEPARATOR = "【br】";
	
	// 小标题
	protected String subtitle;
	
	// 作者
	protected String author;
	
	// 正文
	protected String content;
	// 分页标题
	protected String pageTitle;
	
	// 文章字数
	protected Integer wordsCount;
	// 内容价格
	protected BigDecimal paymentPrice;
	// 消费状态
	protected BigDecimal payment;
	
	public String getSubtitle () {
		return subtitle;
	}
	
	public void setSubtitle (String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getAuthor () {
		return author;
	}
	
	public void setAuthor (String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}
	
	public void setContent (String content) {
		this.content = content;
	}
	
	public String getPageTitle () {
		return pageTitle;
	}
	
	public void setPageTitle (String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public Integer getWordsCount() {
		return wordsCount;
	}

	public void setWordsCount(Integer wordsCount) {
		this.wordsCount = wordsCount;
	}

	public BigDecimal getPaymentPrice() {
		return paymentPrice;
	}

	public void setPaymentPrice(BigDecimal paymentPrice) {
		this.paymentPrice = paymentPrice;
	}

	public BigDecimal getPayment() {
		return payment;
	}

	public void setPayment(BigDecimal payment) {
		this.payment = payment;
	}
	
	@Override
	@Transient
	public void onSave() {
		// These defaults run only for null fields, so a value set earlier, including an explicit
		// zero, is kept.
		if (wordsCount == null) {
			setWordsCount (0);
		}
		if (paymentPrice == null) {
			setPaymentPrice (new BigDecimal (0));
		}
		if (payment == null) {
			setPayment (new BigDecimal (0));
		}
	}

	@Override
	@Transient
	public void onUpdate() {
		// Updates apply the same zero defaults as saves, so a field nulled between the two calls
		// is reset to zero.
		onSave ();
	}
	
	/**
	 * 获取分页内容分组
	 * 
	 * @return 分页列表
	 */
	@Transient
	public List<String> getPageNav () {
		// pageTitle is split at each PAGETITLE_SEPARATOR through Grapes.splitList, giving one
		// entry per page title in stored order.
		return Grapes.splitList (pageTitle, PAGETITLE_SEPARATOR);
	}
	
	@Override
	public String toString () {
		// The output includes the full content text, so it can be long for big articles.
		return getClass ().getSimpleName () + "[id=" + id + ",subtitle=" + subtitle + ",author=" + author + ",content=" + content + 
				",pageTitle=" + pageTitle + ",wordsCount=" + wordsCount + ",payment=" + payment + ",paymentPrice=" + paymentPrice + "]";
	}
}
