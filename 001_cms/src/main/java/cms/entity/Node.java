/*
 * A tree node for a content column or section. It holds its alias, thumbnail, tags, description,
 * workflow link, contribution and comment flags, model settings, template, permission string, HTML
 * flag, URL rules and counters. Model settings are stored as one JSON string: getModelMap parses
 * it into a string map, and setModelMap writes it back. The view and template paths are derived on
 * request from the current ActionContext and CMSCommon and are not stored. Saving and updating
 * both run the Tree base defaults first and then put zero into any null flag or counter.
 */
package cms.entity;

import cms.util.CMSCommon;

import fire.entity.Tree;

import grapes.Grapes;
import grapes.annotation.Transient;
import grapes.pack.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

import ixnolia.action.ActionContext;

import org.codehaus.jackson.type.TypeReference;

/**
 * 栏目对象
 */
public class Node extends Tree {

	/** 序列化编号 */
	private static final long serialVersionUID = 1L;
	
	/** 内容流权限(所有内容) */
	public static String GENRE_ALL = "all";
	/** 内容流权限(审核内容) */
	public static String GENRE_ALLOW = "allow";
	/** 内容流权限(待审核内容) */
	public static String GENRE_CONTRIBUTE = "contribute";
	
	// 栏目URL规则
	public static final String URL_RULE = "${parents}/${alias}/index.html";
	
	// 内容URL规则
	public static final String URL_RULE_SHOW = "${yyyy}/${MM}${dd}/${time}${id}.html";
	
	// 默认栏目视图
	public static final String TEMPLATE = "/node/node.jsp";
	
	// 默认查看页面
	public static final String VIEW_URL = "cms/node.gen?id=${id}";
	
	// 别名
	protected String alias;
	// 封面图
	protected String thumb;
	// 分类Tag
	protected String tags;
	// 描述
	protected String description;
	
	// 审核流程ID
	protected String workflowId;
	
	// 用户是否可贡献 0:不可贡献 1：可贡献
	protected Integer isContribute;
	// 是否允许评论
	protected Integer isComment;
	
	// 模型配置(JSON)
	protected String model;
	// 栏目模板
	protected String template = TEMPLATE;
	
	// 权限
	protected String psn;
	// 是否生成HTML
	protected Integer isHtml;
	
	// 栏目URL
	protected String url;
	// 栏目URL规则
	protected String urlRule = URL_RULE;
	
	// 内容URL规则
	protected String urlRuleShow = URL_RULE_SHOW;
	
	// 文章数量
	protected Integer posts;
	// 评论数量
	protected Integer comments;
	
	// 页面PV
	protected Integer pv;
	
	// 视图路径
	protected String view;
	
	public String getAlias () {
		return alias;
	}
	
	public void setAlias (String alias) {
		this.alias = alias;
	}
	
	public String getThumb () {
		return thumb;
	}
	
	public void setThumb (String thumb) {
		this.thumb = thumb;
	}
	
	public String getTags () {
		return tags;
	}
	
	public void setTags (String tags) {
		this.tags = tags;
	}
	
	public String getDescription () {
		return description;
	}
	
	public void setDescription (String description) {
		this.description = description;
	}
	
	public String getWorkflowId () {
		return workflowId;
	}
	
	public void setWorkflowId (String workflowId) {
		this.workflowId = workflowId;
	}
	
	public Integer getIsContribute () {
		return isContribute;
	}
	
	public void setIsContribute (Integer isContribute) {
		this.isContribute = isContribute;
	}
	
	public Integer getIsComment () {
		return isComment;
	}
	
	public void setIsComment (Integer isComment) {
		this.isComment = isComment;
	}
	
	public String getModel () {
		return model;
	}
	
	public void setModel (String model) {
		this.model = model;
	}
	
	public String getTemplate () {
		return template;
	}
	
	public void setTemplate (String template) {
		this.template = template;
	}
	
	public String getPsn () {
		return psn;
	}
	
	public void setPsn (String psn) {
		this.psn = psn;
	}
	
	public Integer getIsHtml () {
		return isHtml;
	}
	
	public void setIsHtml (Integer isHtml) {
		this.isHtml = isHtml;
	}
	
	public String getUrl () {
		return url;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public String getUrlRule () {
		return urlRule;
	}
	
	public void setUrlRule (String urlRule) {
		this.urlRule = urlRule;
	}
	
	public String getUrlRuleShow() {
		return urlRuleShow;
	}

	public void setUrlRuleShow(String urlRuleShow) {
		this.urlRuleShow = urlRuleShow;
	}

	public Integer getPosts () {
		return posts;
	}
	
	public void setPosts (Integer posts) {
		this.posts = posts;
	}
	
	public Integer getComments () {
		return comments;
	}
	
	public void setComments (Integer comments) {
		this.comments = comments;
	}
	
	public Integer getPv () {
		return pv;
	}
	
	public void setPv (Integer pv) {
		this.pv = pv;
	}
	
	/**
	 * 返回模型Map
	 * 
	 * @return 模型Map
	 */
	@Transient
	public Map <String, String> getModelMap () {
		// A null or empty JSON string yields null, not an empty map, so callers must check for
		// null.
		if (Grapes.isEmpty (model)) {
			return null;
		}
		
		try {
			// Jackson's TypeReference fixes the parsed type as a String-to-String map, and a value
			// of any other type makes parsing fail.
			return (Map) JSON.toObject (model, new TypeReference <Map <String, String>> () {});
		} catch (Exception e) {
			// Malformed JSON is swallowed and also returns null, so a broken value cannot be told
			// apart from an unset one.
			return null;
		}
	}
	
	/**
	 * 设置模型Map
	 * 
	 * @param map
	 *        模型Map
	 */
	@Transient
	public void setModelMap (Map <String, String> map) {
		if (Grapes.isEmpty (map)) {
			// A null or empty map is stored as the JSON of an empty LinkedHashMap, so model never
			// becomes null through this setter. A LinkedHashMap keeps the insertion order of
			// entries in the JSON.
			map = new LinkedHashMap <String, String> ();
		}
		
		model = JSON.toJson (map);
	}
	
	@Transient
	public String getView () {
		if (view == null && id != null) {
			// The regex matches the literal ${id} in VIEW_URL. For id "12" the view becomes the
			// dynamic URL followed by "cms/node.gen?id=12", and that value is then cached in view.
			setView (ActionContext.getContext ().getDynamieUrl () + VIEW_URL.replaceAll ("\\$\\{id\\}", id));
		}
		return view;
	}
	
	@Transient
	public void setView (String view) {
		this.view = view;
	}
	
	/**
	 * 获取当前页面模板
	 * 
	 * @return 当前页面模板
	 */
	@Transient
	public String getTemplateView () {
		
		// 判断页面模板
		if (Grapes.isEmpty (template)) {
			// An empty or null template is returned as it is, with no prefix, so callers can spot
			// that no template is set.
			return template;
		}
		// The default "/node/node.jsp" gets the prefix from CMSCommon.getTemplatePrefix(true) put
		// in front of it.
		return CMSCommon.getTemplatePrefix (true) + template;
	}
	
	@Override
	@Transient
	public void onSave () {
		// The Tree defaults are applied before this class fills in its own zero defaults.
		super.onSave ();
		if (isContribute == null) {
			setIsContribute (0);
		}
		
		if (isComment == null) {
			setIsComment (0);
		}
		
		if (isHtml == null) {
			setIsHtml (0);
		}
		
		if (posts == null) {
			setPosts (0);
		}
		if (comments == null) {
			setComments (0);
		}
		if (pv == null) {
			setPv (0);
		}
	}
	
	@Override
	@Transient
	public void onUpdate () {
		// Updates run the full save path, including super.onSave, and not the base class's
		// onUpdate.
		onSave ();
	}

	@Override
	public String toString () {
		return getClass ().getSimpleName () + "[id=" + id + ",alias=" + alias + ",tags=" + tags + ",description=" + description + 
				",workflowId=" + workflowId + ",isContribute=" + isContribute + ",isComment=" + isComment + ",model=" + model + 
				",template=" + template + ",psn=" + psn + ",isHtml=" + isHtml + ",url=" + url + ",urlRule=" + urlRule + 
				",urlRuleShow=" + urlRuleShow + ",posts=" + posts + ",comments=" + comments + ",pv=" + pv + "]";
	}
}
