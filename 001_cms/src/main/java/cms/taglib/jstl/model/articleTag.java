/*
 * JSP body tag that loads one article row by id and stores it in the page context under the var
 * name. doStartTag opens the FireAccess and calls loadArticle, and the body is included only when
 * a row was found. doEndTag closes the connection. It then removes the variable when no scope was
 * given, or writes the prompt text when nothing was found. Finally it calls init, so a reused
 * instance starts with default attributes.
 */
package cms.taglib.jstl.model;

import cms.entity.Article;

import fire.FireAccess;

import grapes.Grapes;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.BodyTagSupport;

import ixnolia.action.ActionContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class articleTag extends BodyTagSupport {

	private static final long serialVersionUID = 1L;
	private static Logger log = LoggerFactory.getLogger(articleTag.class);
	private String tableName = FireAccess.CONFIG_PREFIX +"article";

	private String prompt;
	private String varName;
	private String dbName;
	private String selectSql;

	private String articleId;

	private int scope=0;
	private int pageScope = 0;

	private boolean	found = false;
	private FireAccess fireAccess =null;

	public articleTag() { super(); init(); }
	private void init() {
		/** 初始化属性 */
		prompt      ="";
		varName     =null;
		scope       =0;
		pageScope   =PageContext.PAGE_SCOPE;
		dbName      =null;
		// The ":id" parameter is bound in loadArticle from the id attribute.
		selectSql    ="select * from "+tableName+" where id=:id";
		articleId     =null;
	}

	/** 设置 prompt 属性 */
	public void setPrompt(final String prompt){ this.prompt=prompt; }
	/** 设置 var 属性 */
	public void setVar(final String var) { this.varName=var; }
	/** 设置 scope 属性 */
	public void setScope(final int scope) {
		// A scope of 0 or below leaves pageScope at PAGE_SCOPE. A positive value, e.g.
		// PageContext.REQUEST_SCOPE (2), stores the variable in that scope and keeps it after the
		// end tag.
		this.scope=scope;if(this.scope>0){this.pageScope=this.scope;}
	}
	/** 设置 db 属性 */
	public void setDb(final String db) {this.dbName=db;}
	/** 设置 id 属性 */
	public void setId(final String id) {this.articleId=id;}

	/** 开始标签处理 */
	public int doStartTag() throws JspException {
		/** 创建 fire 实体 */
		if(Grapes.isEmpty(dbName)){
			// Without a db attribute the default connection is used; otherwise the named one.
			fireAccess = ActionContext.getFireAccess();
		} else {
			fireAccess = ActionContext.getFireAccess(dbName);
		}

		/** 检测 var 属性 */
		if(Grapes.isEmpty(varName)) {
			log.error("var is null");
			throw new JspException("var is null");
		}

		/** 加载 记录 */
		found = loadArticle();
		if(found){
			return BodyTag.EVAL_BODY_INCLUDE ;
		}else{
			return BodyTag.SKIP_BODY;
		}
	}

	/** 结束标签处理 */
	public int doEndTag() throws JspException {
		fireAccess.close();
		if(found){
			// With no explicit scope the variable lives only inside the tag body.
			if((scope==0)&&(Grapes.isNotEmpty(varName))){
				pageContext.removeAttribute(varName,pageScope);
			}
		}else{
			// Reached when the id was empty, no row matched, or the query threw.
			try{	this.pageContext.getOut().write(prompt);} catch (IOException e) {
				throw new JspException("IOError while writing the body: "+e.getMessage(),e);
			}
		}
		init(); return BodyTag.EVAL_PAGE;
	}
	
	/** 重置复用对象 */
	@Override
	public void release() {
		super.release();
		init();
	}

	/** 加载文章记录 */
	private boolean loadArticle(){
		// An empty id returns before any query is run.
		if(Grapes.isEmpty(articleId)) return false;
		try{
			Article article = (Article) fireAccess.createSQL(selectSql).setParameter("id", articleId).unlist(Article.class);
			if(!Grapes.isNotEmpty(article)){return false;}
			pageContext.setAttribute(varName, article, pageScope);
			return true;
		}catch (Throwable e) {
			// Any failure, including a ClassCastException from the cast, is logged and treated as
			// not found, so the body is skipped and the prompt is written.
			log.error(e.getMessage(), e); return false;
		}
	}

}
