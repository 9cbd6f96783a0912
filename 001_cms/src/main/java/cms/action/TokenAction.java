/*
 * Exposes token-authenticated endpoints through which an external publishing client lists the node
 * tree, creates or edits article and link content, moves and soft-deletes content, and regenerates
 * the static index page. Every public action except execute first calls checkToken. That call
 * loads the caller's UserToken into the shared userToken field, and later steps read the manager
 * id and name from it, so it must run before anything else. For any caller other than
 * Admin.PLAT_MANAGER_ID, access is limited to the node ids listed in that manager's NodeAllow
 * record. After content changes, the index is rebuilt by fetching the host's /cms/index.gen page
 * and writing the HTML to the publish path.
 */
package cms.action;

import cms.entity.Article;
import cms.entity.Content;
import cms.entity.ContentLog;
import cms.entity.Node;
import cms.entity.NodeAllow;
import cms.service.ArticleService;
import cms.service.ContentLogService;
import cms.service.ContentService;
import cms.service.NodeAllowService;
import cms.service.NodeService;
import cms.util.CMSCommon;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.tools.Browser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.entity.Admin;
import ixnolia.entity.UserToken;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

public class TokenAction extends BaseView {

	/**
	 * Caller identity for the current request, assigned by checkToken. It is read by every action
	 * and by saveContentLog, so it is only meaningful after checkToken has returned "success".
	 */
	private UserToken userToken;

	private NodeService nodeService;
	private NodeAllowService nodeAllowService;
	private ContentService contentService;
	private ContentLogService contentLogService;

	private ArticleService articleService;
 
	public TokenAction() {
		super();
		// Service implementations are looked up by name from the "cms" module through FireImpl.
		this.nodeService = (NodeService)FireImpl.getServiceImpl("cms", "nodeServiceImpl");
		this.nodeAllowService = (NodeAllowService)FireImpl.getServiceImpl("cms", "nodeAllowServiceImpl");
		this.contentService = (ContentService)FireImpl.getServiceImpl("cms", "contentServiceImpl");
		this.contentLogService = (ContentLogService)FireImpl.getServiceImpl("cms", "contentLogServiceImpl");

		this.articleService = (ArticleService)FireImpl.getServiceImpl("cms", "articleServiceImpl");
	} 
	
	/**
	 * 信息发布客户端接入 - 示例
	 * 
	 * @return
	 */
	public String execute() {
		// Fixed reply with no token check, so a client can probe connectivity with it.
		return text("Hello JSPGener! [TokenAPI]"); 
	}

	/**
	 * 获取栏目资源信息<br>
	 * token:令牌,必填<br>
	 * id:栏目ID,选填<br>
	 * model:模型,选填<br>
	 * genre:栏目类别,选填<br>
	 * @return
	 */
	public String node() {

		/*-------------------------- token验证--------------------------*/
		String result = checkToken(getParameter("token"));
		// checkToken has already queued the specific reason as an action error; the error-message
		// lookup here only wraps that queued error in the JSON failure.
		if("error".equalsIgnoreCase(result)){
			return json(Status.FALSE, getActionErrors(getMessageValue("global.error"))); 
		} 
		/*-------------------------- token验证--------------------------*/

		String model = getParameter("model");

		String manageId = userToken.getId();
		// A missing genre means every genre, so only the model parameter then filters leaf nodes.
		String genre = Grapes.isEmpty(getParameter("genre")) ? Node.GENRE_ALL : getParameter("genre");

		// The NodeAllow record is keyed by the manager id. nodeIds stays null when the manager has
		// no record.
		NodeAllow nodeAllow = (NodeAllow)nodeAllowService.get(manageId);

		List<String> nodeIds = null;
		if(nodeAllow != null) {
			nodeIds = Grapes.splitList(nodeAllow.getNodeIds());
		}

		// 超级管理员和是否拥有节点权限判断
		if(!Admin.PLAT_MANAGER_ID.equals(manageId)) {
			// A non-platform manager without a NodeAllow record is refused here, which is why
			// later branches can call nodeIds.contains without a null check.
			if(nodeIds == null) {
				return json(Status.FALSE, getMessageValue("global.denied_cross")); 
			}
		}

		List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();

		// With no id parameter, the response is a forest built from the root nodes; with an id, it
		// is that single node and its subtree.
		if(!Grapes.isNotEmpty(this.id)) {
			List<Node> rootList = null;
			// Only the platform manager can reach this point without a NodeAllow record, and in
			// that case all roots are loaded. Otherwise only the roots among the allowed ids are
			// loaded.
			if(Grapes.isEmpty(nodeAllow)) {
				rootList = nodeService.getRootList(false);
			} else {
				rootList = nodeService.getIdRootList(nodeAllow.getNodeIds(), false);
			} 

			for (Node node : rootList) {
				if(node == null) {
					continue;
				}

				if(Grapes.getBoolean(node.getIsHide())) {
					continue;
				}

				if(!Admin.PLAT_MANAGER_ID.equals(manageId)) {
					if(nodeIds == null) {
						continue;
					}

					if(!nodeIds.contains(node.getId())) {
						continue;
					}
				}

				List<Map<String, Object>> childs = null;

				boolean addFlag = true;
				// Only leaf nodes (isParent 0) are filtered by model and genre. Parent nodes are
				// kept and recurse through buildChildTree, so a parent can appear with no "childs"
				// key when all of its descendants were filtered out. For example, a genre that is
				// neither GENRE_ALL nor GENRE_CONTRIBUTE drops every leaf and leaves only parents.
				if(node.getIsParent().intValue() == 0) {
					if(Grapes.isNotEmpty(model)) {
						if(Grapes.indexOf(node.getModel(), model) < 0) {
							addFlag = false;
						}
					}
					if(!Node.GENRE_ALL.equals(genre)) {
						if(!Node.GENRE_CONTRIBUTE.equals(genre)) {
							addFlag = false;
						} else {
							if(node.getIsContribute().intValue() == 0) {
								addFlag = false;
							}
						}
					}
				} else {
					childs = buildChildTree(node, model, genre, manageId, nodeIds);
				}

				if(addFlag) {
					addNodeEntry(node, childs, nodes);
				} 
			}
		} else {
			// In single-node mode, a missing or hidden node gives the same data_is_empty reply, so
			// callers cannot tell the two cases apart.
			Node node = (Node)nodeService.get(this.id);
			if(node == null) {
				return json(Status.FALSE, getMessageValue("global.data_is_empty"));
			} 

			if(Grapes.getBoolean(node.getIsHide())) {
				return json(Status.FALSE, getMessageValue("global.data_is_empty"));
			}

			if(!Admin.PLAT_MANAGER_ID.equals(manageId)) {
				// nodeIds is non-null here because the earlier check has already returned for
				// non-platform managers without a record.
				if(!nodeIds.contains(node.getId())) {
					return json(Status.FALSE, getMessageValue("global.denied_cross")); 
				}
			}

			List<Map<String, Object>> childs = null;

			// The same leaf filters as in the loop apply, but a failure here ends the request
			// instead of skipping the node.
			if(node.getIsParent().intValue() == 0) {
				if(Grapes.isNotEmpty(model)) {
					if(Grapes.indexOf(node.getModel(), model) < 0) {
						return json(Status.FALSE, getMessageValue("global.data_is_empty"));
					}
				}
				if(!Node.GENRE_ALL.equals(genre)) {
					if(!Node.GENRE_CONTRIBUTE.equals(genre)) {
						return json(Status.FALSE, getMessageValue("global.data_is_empty"));
					} else {
						if(node.getIsContribute().intValue() == 0) {
							return json(Status.FALSE, getMessageValue("global.data_is_empty"));
						}
					}
				}
			} else {
				childs = buildChildTree(node, model, genre, manageId, nodeIds);
			}

			addNodeEntry(node, childs, nodes);
		}

		// An empty tree, for example when every root was filtered out, is reported as a failure
		// rather than as an empty success.
		if(nodes.isEmpty()) {
			return json(Status.FALSE, getMessageValue("global.data_is_empty"));
		}
		return json(Status.TRUE, getMessageValue("global.success"), nodes);
	}

	/**
	 * 内容发布操作<br>
	 * 
	 * 必填参数==>
	 * token:令牌
	 * nodeId:所属栏目
	 * title:内容标题
	 * 
	 * 选填参数==>
	 * id:内容ID
	 * editor:责任编辑
	 * source:稿件来源
	 * time:发布时间
	 * link:外部链接
	 * description:内容摘要
	 * thumb:图像地址
	 * sort:排序
	 * pv:初始值
	 * 
	 * 文章扩展属性==>
	 * subtitle:副标题
	 * author:作者
	 * content:文章内容
	 * 
	 * 返回：{id:,title:,url}
	 * 
	 * @return
	 */
	public String add() {

		/*-------------------------- token验证--------------------------*/
		String result = checkToken(getParameter("token"));
		if("error".equalsIgnoreCase(result)){
			return json(Status.FALSE, getActionErrors(getMessageValue("global.error"))); 
		} 
		/*-------------------------- token验证--------------------------*/

		try {
			/*-------------------------------------------- save --------------------------------------------*/

			// update - 更新标识/save - 默认新增
			boolean editFlag = false;

			String manageId = userToken.getId();
			if(Grapes.isEmpty(getParameter("nodeId"))) {
				return json(Status.FALSE, getMessageValue("cms.node_not_empty"));
			}

			Content content = null;
			// Giving an id switches to editing. The content must exist and be unlocked, and a
			// non-platform caller must own it; the owner check compares user ids
			// case-insensitively.
			if(Grapes.isNotEmpty(getParameter("id"))) {
				content = (Content)contentService.get(getParameter("id"));
				if(content == null) {
					return json(Status.FALSE, getMessageValue("cms.content_not_exist"));
				}

				if(content.getIsLock().intValue() != 0) {
					return json(Status.FALSE, getMessageValue("cms.content_is_lock"));
				}

				if(!Admin.PLAT_MANAGER_ID.equals(manageId)) {
					if(!manageId.equalsIgnoreCase(content.getUserId())) {
						return json(Status.FALSE, getMessageValue("global.denied_cross")); 
					}
				}

				editFlag = true;
			} else {
				content = new Content();
			}

			// The target node must exist, be visible and be a leaf. All three failures return the
			// same node_not_exist message.
			Node node = (Node)nodeService.get(getParameter("nodeId"));
			if(node == null) {
				return json(Status.FALSE, getMessageValue("cms.node_not_exist"));
			}
			if(node.getIsHide().intValue() != 0) {
				return json(Status.FALSE, getMessageValue("cms.node_not_exist"));
			}
			if(node.getIsParent().intValue() != 0) {
				return json(Status.FALSE, getMessageValue("cms.node_not_exist"));
			}

			NodeAllow nodeAllow = (NodeAllow)nodeAllowService.get(manageId);
			List<String> nodeIds = null;
			if(nodeAllow != null) {
				nodeIds = Grapes.splitList(nodeAllow.getNodeIds());
			}

			if(!Admin.PLAT_MANAGER_ID.equals(manageId)) {
				if(nodeIds == null) {
					return json(Status.FALSE, getMessageValue("global.denied_cross")); 
				}
				if(!nodeIds.contains(node.getId())) {
					return json(Status.FALSE, getMessageValue("global.denied_cross")); 
				}
			}

			// The publish time defaults to the current milliseconds when no time parameter is
			// given.
			Long timeMillis = Dates.getTimeMillis();
			if(Grapes.isNotEmpty(getParameter("time"))) {
				timeMillis = Dates.parseLong(getParameter("time"));
			}

			if(Grapes.isEmpty(getParameter("title"))) {
				return json(Status.FALSE, getMessageValue("cms.title_not_empty")); 
			}

			// The 150 limit is measured with Grapes.bytes rather than String.length.
			if(Grapes.bytes(getParameter("title")) > 150) {
				return json(Status.FALSE, getMessageValue("cms.title_not_length")); 
			}

			/*---------------------------------------------------*/

			content.setModelId("article");
			content.setNodeId(node.getId());
			content.setTitle(getParameter("title"));

			String editor = getParameter("editor");
			if(Grapes.isEmpty(editor)) {
				// Without an editor parameter, the token holder's name is recorded as the editor.
				editor = userToken.getName();
			}

			content.setEditor(editor);

			// Source, description and thumb are only overwritten when supplied, so an edit keeps
			// their stored values when these parameters are blank. Title, time, sort and pv are
			// always overwritten.
			if(Grapes.isNotEmpty(getParameter("source"))) {
				content.setSource(getParameter("source"));
			}
			if(Grapes.isNotEmpty(getParameter("description"))) {
				content.setDescription(getParameter("description"));
			}
			if(Grapes.isNotEmpty(getParameter("thumb"))) {
				content.setThumb(getParameter("thumb"));
			}

			// 外部连接
			if(Grapes.isNotEmpty(getParameter("link"))) {
				// A link overrides the "article" model set earlier. It also makes the later
				// Article block skip, because link content carries no body.
				content.setModelId("link");
				content.setLink(getParameter("link"));
			}

			// time and publishTime both take timeMillis, so an edit without a time parameter moves
			// both to the current moment.
			content.setTime(timeMillis);

			content.setPublishTime(timeMillis);
			content.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
			// sort and pv are parsed through Grapes.isInteger, with Entity.SORT and 0 passed as
			// the second argument.
			content.setPv(Grapes.isInteger(getParameter("pv"), 0));
			/*---------------------------------------------------*/

			if(editFlag) {
				// For an edit, the log is written after the update. For new content, the status
				// and owner are set before save, and the returned entity replaces content so its
				// generated id reaches the log and the Article record.
				contentService.update(content);
				// save content log
				saveContentLog("edit", getMessageValue("cms.content_log_edit", new Object[] {userToken.getName()}), content);
			} else {
				content.setStatus(Content.STATUS);
				content.setUserId(userToken.getId());
				content = (Content)contentService.save(content);
				// save content log
				saveContentLog("publish", getMessageValue("cms.content_log_publish", new Object[] {userToken.getName()}), content);
			}

			//内容扩展字段
			boolean articleSaveFalg = false;
			// 外部链接无内容
			if(Grapes.isEmpty(getParameter("link"))) {
				// The Article shares the content id as its key. An existing record decides between
				// update and save.
				Article article = (Article)articleService.get(content.getId());
				if(article == null) { 
					article = new Article();
					article.setId(content.getId());
					articleSaveFalg = false;
				} else {
					articleSaveFalg = true;
				}

				// Subtitle, author and body are set from the parameters unconditionally, unlike
				// the optional Content fields, so an edit replaces them even when they are blank.
				article.setSubtitle(getParameter("subtitle"));
				article.setAuthor(getParameter("author"));
				article.setContent(filterHtml(getParameter("content")));

				if(articleSaveFalg) {
					articleService.update(article);
				} else {
					article = (Article)articleService.save(article);
				} 
			}
			/*-------------------------------------------- save --------------------------------------------*/

			/*-------------------------------------------- html publish --------------------------------------------*/
			String indexUrl = Files.format(getHost() + "/cms/index.gen");
			String savePath = CMSCommon.getFormatPath(null, getPublishIndex(), null); 
			Document document = fetchDocument(indexUrl, null);
			if(document != null) {
				Files.writeFile(savePath, document.html());
			}
			/*-------------------------------------------- html publish --------------------------------------------*/ 

			Map<String, Object> data = new HashMap<String, Object>();
			data.put("id", content.getId());
			data.put("title", content.getTitle());

			// The "url" key is added only when content.getUrl() is empty, and then it carries
			// content.getView().
			if(Grapes.isEmpty(content.getUrl())) {
				data.put("url", content.getView());
			}
			return json(Status.TRUE, getMessageValue("global.success"), data);
		} catch (Exception e) {
			// Any exception from the steps above becomes a failure reply that includes the
			// exception message.
			return json(Status.FALSE, getMessageValue("global.error") + ":[" + e.getMessage() + "]");
		}
	}

	/**
	 * 内容移动<br>
	 * 
	 * 必填参数==>
	 * token:令牌
	 * ids:内容ID集
	 * nodeId:移动至栏目ID
	 * 
	 * @return
	 */
	public String move() {

		/*-------------------------- token验证--------------------------*/
		String result = checkToken(getParameter("token"));
		if("error".equalsIgnoreCase(result)){
			return json(Status.FALSE, getActionErrors(getMessageValue("global.error"))); 
		} 
		/*-------------------------- token验证--------------------------*/

		try { 
			String manageId = userToken.getId();

			// ids is an inherited request field holding the content ids to move.
			if(Grapes.isEmpty(this.ids)) {
				return json(Status.FALSE, getMessageValue("global.id_not_empty"));
			} 

			if(Grapes.isEmpty(getParameter("nodeId"))) {
				return json(Status.FALSE, getMessageValue("cms.node_not_empty"));
			} 

			// The target node checks match those in add: it must exist, be visible and be a leaf.
			Node node = (Node)nodeService.get(getParameter("nodeId"));
			if(node == null) {
				return json(Status.FALSE, getMessageValue("cms.node_not_exist"));
			}
			if(node.getIsHide().intValue() != 0) {
				return json(Status.FALSE, getMessageValue("cms.node_not_exist"));
			}
			if(node.getIsParent().intValue() != 0) {
				return json(Status.FALSE, getMessageValue("cms.node_not_exist"));
			}

			NodeAllow nodeAllow = (NodeAllow)nodeAllowService.get(manageId);
			List<String> nodeIds = null;
			if(nodeAllow != null) {
				nodeIds = Grapes.splitList(nodeAllow.getNodeIds());
			}

			if(!Admin.PLAT_MANAGER_ID.equals(manageId)) {
				if(nodeIds == null) {
					return json(Status.FALSE, getMessageValue("global.denied_cross")); 
				}
			}

			// Each id is handled on its own. Missing or locked content, content already in the
			// target node, and content the caller may not move are all skipped silently, so the
			// reply is a success even when nothing moved.
			for (String id : this.ids) {
				Content content = (Content)contentService.get(id);
				if(content == null) {
					continue;
				}
				if(content.getIsLock().intValue() != 0) {
					continue;
				}

				if(node.getId().equals(content.getNodeId())) {
					continue;
				}

				boolean moveFlag = true;
				if(!Admin.PLAT_MANAGER_ID.equals(manageId)) {
					// A non-platform caller needs the target node in its allowed list and must own
					// the content. Both conditions are required.
					if(nodeIds.contains(node.getId())) {
						if(!manageId.equalsIgnoreCase(content.getUserId())) {
							moveFlag = false;
						}
					} else {
						moveFlag = false;
					}
				}

				if(!moveFlag) {
					continue;
				}

				// The log text has the form "oldId:oldName->newId:newName", for example
				// "12:News->15:Sports". When the old node no longer exists, only its raw id is
				// written before the arrow.
				StringBuffer info = new StringBuffer();
				Node oldNode = (Node)nodeService.get(content.getNodeId());
				if(oldNode != null) {
					info.append(oldNode.getId()).append(":").append(oldNode.getName());
				} else { 
					info.append(content.getNodeId());
				}
				info.append("->").append(node.getId()).append(":").append(node.getName());
				// MOVE
				content.setNodeId(node.getId());
				contentService.update(content);
				// save content log
				saveContentLog("move", getMessageValue("cms.content_log_move", new Object[] {userToken.getName(), info.toString()}), content);
			}
 
			/*-------------------------------------------- html publish --------------------------------------------*/
			String indexUrl = Files.format(getHost() + "/cms/index.gen");
			String savePath = CMSCommon.getFormatPath(null, getPublishIndex(), null); 
			Document document = fetchDocument(indexUrl, null);
			if(document != null) {
				Files.writeFile(savePath, document.html());
			}
			/*-------------------------------------------- html publish --------------------------------------------*/ 

			return json(Status.TRUE, getMessageValue("global.success")); 
		} catch (Exception e) {
			return json(Status.FALSE, getMessageValue("global.error") + ":[" + e.getMessage() + "]");
		}
	}

	/**
	 * 内容删除<br>
	 * 
	 * 必填参数==>
	 * token:令牌
	 * ids:内容ID集
	 * 
	 * @return
	 */
	public String delete() {

		/*-------------------------- token验证--------------------------*/
		String result = checkToken(getParameter("token"));
		if("error".equalsIgnoreCase(result)){
			return json(Status.FALSE, getActionErrors(getMessageValue("global.error"))); 
		} 
		/*-------------------------- token验证--------------------------*/

		try { 
			String manageId = userToken.getId();

			// Unlike move, delete does no node permission check. Only ownership and the lock
			// decide.
			if(Grapes.isEmpty(this.ids)) {
				return json(Status.FALSE, getMessageValue("global.id_not_empty"));
			} 

			for (String id : this.ids) {
				Content content = (Content)contentService.get(id);
				if(content == null) {
					continue;
				}
				if(content.getIsLock().intValue() != 0) {
					continue;
				}

				boolean delFlag = true;
				if(!Admin.PLAT_MANAGER_ID.equals(manageId)) {
					// The empty branch keeps delFlag true for owners. Every other non-platform
					// caller is skipped.
					if(manageId.equalsIgnoreCase(content.getUserId())) { 
					} else {
						delFlag = false;
					}
				}

				if(!delFlag) {
					continue;
				}

				//删除
				content.setStatus(Content.STATUS_REMOVE);
				contentService.update(content); 

				/*-------------------------------------------- html publish --------------------------------------------*/
				String indexUrl = Files.format(getHost() + "/cms/index.gen");
				String savePath = CMSCommon.getFormatPath(null, getPublishIndex(), null); 
				Document document = fetchDocument(indexUrl, null);
				if(document != null) {
					Files.writeFile(savePath, document.html());
				}
				/*-------------------------------------------- html publish --------------------------------------------*/ 
			}

			return json(Status.TRUE, getMessageValue("global.success")); 
		} catch (Exception e) {
			return json(Status.FALSE, getMessageValue("global.error") + ":[" + e.getMessage() + "]");
		}
	}

	/**
	 * 静态化发布<br>
	 * 
	 * 必填参数==>
	 * token:令牌
	 * 
	 * @return
	 */
	public String html() {

		/*-------------------------- token验证--------------------------*/
		String result = checkToken(getParameter("token"));
		if("error".equalsIgnoreCase(result)){
			return json(Status.FALSE, getActionErrors(getMessageValue("global.error"))); 
		} 
		/*-------------------------- token验证--------------------------*/

		try {
			String indexUrl = Files.format(getHost() + "/cms/index.gen");
			String savePath = CMSCommon.getFormatPath(null, getPublishIndex(), null); 
			Document document = fetchDocument(indexUrl, null);
			// A null document means the fetch failed, and that is reported as a template parse
			// error.
			if(document == null ) {
				return json(Status.FALSE, getMessageValue("global.html_template_parse_error")); 
			}

			// Success depends on the boolean returned by Files.writeFile.
			boolean saveFlag = Files.writeFile(savePath, document.html());
			if(saveFlag) {
				return json(Status.TRUE, getMessageValue("global.success"));
			}
			return json(Status.FALSE, getMessageValue("global.html_file_save_error"));
		} catch (Exception e) {
			return json(Status.FALSE, getMessageValue("global.error") + ":[" + e.getMessage() + "]");
		}
	} 

	/**
	 * 令牌验证
	 * @param token
	 * @return
	 */
	private String checkToken(String token) {
		// Each check adds its own action error and returns "error" on the first failure. The
		// checks run in this order: empty token, unknown token, stopped status, expiry, then
		// purview.
		if(Grapes.isEmpty(token)) {
			addActionError(getMessageValue("usercenter.login_token_empty"));
			return "error";
		}
		userToken = userTokenService.getUserToken(token);
		if(Grapes.isEmpty(userToken)) {
			addActionError(getMessageValue("usercenter.login_token_error"));
			return "error";
		}

		// A status value of 1 marks a stopped token.
		if(userToken.getStatus() == 1) {
			addActionError(getMessageValue("usercenter.login_token_stop"));
			return "error";
		}

		// 过期判断
		if(userToken.getTokenExpiry() != 0) {
			if(userToken.getTokenExpiryTime() < Dates.getTimeMillis()) {
				addActionError(getMessageValue("usercenter.login_token_expire"));
				return "error";
			}
		}

		// 权限项判断
		List<String> list = Grapes.splitList(userToken.getPurview());
		// The purview list must contain the name of the method being invoked. For example, a token
		// whose purview lists node and add can call node() and add(), but move() fails with
		// no_purview.
		if(list == null) {
			addActionError(getMessageValue("global.no_purview"));
			return "error";
		}

		if(!list.contains(getActionUri().getMethodName())) {
			addActionError(getMessageValue("global.no_purview"));
			return "error";
		}

		// The usage counter is incremented and saved only after every check passes. A call that
		// later fails inside the action still counts.
		userToken.setStat(userToken.getStat() + 1);

		userTokenService.update(userToken);

		return "success";
	}

	/**
	 * 栏目树递归-Tree
	 */
	private List<Map<String, Object>> buildChildTree(Node node, String model, String genre, String manageId, List<String> nodeIds) {
		// Returning null for a node with no children makes addNodeEntry omit the "childs" key.
		List<Node> childrenList = nodeService.getChildrenList(node, true, false);
		if(childrenList.isEmpty()) {
			return null;
		} 

		List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();

		for (Node child : childrenList) {
			if(child == null) {
				continue;
			}

			if(Grapes.getBoolean(child.getIsHide())) {
				continue;
			}

			// A child outside the allowed ids is skipped together with its whole subtree, even if
			// some of its descendants are allowed.
			if(!Admin.PLAT_MANAGER_ID.equals(manageId)) {
				if(nodeIds == null) {
					continue;
				}

				if(!nodeIds.contains(child.getId())) {
					continue;
				}
			}

			List<Map<String, Object>> childs = null;

			boolean addFlag = true; 
			if(child.getIsParent().intValue() == 0) {
				if(Grapes.isNotEmpty(model)) {
					if(Grapes.indexOf(child.getModel(), model) < 0) {
						addFlag = false;
					}
				}
				if(!Node.GENRE_ALL.equals(genre)) {
					if(!Node.GENRE_CONTRIBUTE.equals(genre)) {
						addFlag = false;
					} else {
						if(child.getIsContribute().intValue() == 0) {
							addFlag = false;
						}
					}
				}
			} else {
				// Recursion descends one level per parent node, so its depth follows the depth of
				// the node tree.
				childs =  buildChildTree(child, model, genre, manageId, nodeIds);
			} 

			if(addFlag) {
				addNodeEntry(child, childs, nodes);
			}
		}

		return nodes;
	}

	/**
	 * 栏目信息
	 */
	private void addNodeEntry(Node node, List<Map<String, Object>> childs, List<Map<String, Object>> nodes) {
		// Each entry maps id, pid, name and isParent as a boolean, and "childs" only when the
		// child list is non-empty.
		if(nodes == null) {
			return;
		}

		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("id", node.getId());
		dataMap.put("pid", node.getParentId());
		dataMap.put("name", node.getName());

		//是否为父模块
		dataMap.put("isParent", Grapes.getBoolean(node.getIsParent()));

		if(childs != null && !childs.isEmpty()) {
			dataMap.put("childs", childs);
		}

		nodes.add(dataMap);
	}

	/**
	 * 内容操作日志
	 */
	private void saveContentLog(String action, String info, Content content) {
		// The content passed in must already have an id, which is why add logs only after save has
		// returned the persisted entity. The IP comes from the current request and the user from
		// userToken.
		ContentLog contentLog = new ContentLog();
		contentLog.setContentId(content.getId());
		contentLog.setAction(action);
		contentLog.setInfo(info);
		contentLog.setIp(Browser.getIP(getRequest()));
		contentLog.setTime(Dates.getTimeMillis());
		contentLog.setUserId(userToken.getId());
		contentLogService.save(contentLog);
	}

	/**
	 * 文本域HTML过滤
	 */
	private String filterHtml(String oHtml) {
		// Empty input is returned unchanged. The first patterns target script and style blocks
		// with their bodies, font, xml, del, ins and meta tags, and prefixed tags such as o:p. The
		// three-argument call keeps capture groups 1 and 2 around a lang, size, face or prefixed
		// attribute. For example, <span lang="EN"> becomes <span >, and the later " >" replacement
		// turns that into <span>.
		if(Grapes.isNotEmpty(oHtml)) {
			oHtml = Grapes.filter(oHtml, "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>");
			oHtml = Grapes.filter(oHtml, "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>");
			oHtml = Grapes.filter(oHtml, "<[/]?(font|xml|del|ins|meta|[ovwxp]:\\w+)[^>]*?>");
			oHtml = Grapes.filter(oHtml, "<([^>]*)(?:lang|size|face|[ovwxp]:\\w+)=(?:'[^']*'|\"[^\"]*\"|[^>]+)([^>]*)>", "<$1$2>");
			oHtml = Grapes.filter(oHtml, "\\s\\n");

			// The literal replacements run in the order written. "</p></p>" appears twice, so a
			// run of three closing tags collapses fully. Div tags become p tags before the
			// empty-paragraph cleanups, so those cleanups also catch former divs.
			oHtml = oHtml.replaceAll("&#160; ", "&#160;") // 常见替换
					.replaceAll(" >", ">").replaceAll("<!--.[^-]*(?=-->)-->", "") // 清除html注释
					.replaceAll("<a></a>", "") //清除无连接空A标签
					.replaceAll("<div ?[^><]*>", "<p>") //DIV转P
					.replaceAll("</div ?>", "</p>") //DIV转/P
					.replaceAll("<st1:?[^><]*>", "").replaceAll("</st1:?[^><]*>", "") //清除st1标签
					.replaceAll("<p><img></p>", "") //清除错误格式
					.replaceAll("<p><img alt=\"\"></p>", "") //清除错误格式
					.replaceAll("<p><img alt=\"\" align=\"left\"></p>", "") //清除错误格式
					.replaceAll("<p><img alt=\"\" align=\"right\"></p>", "") //清除错误格式
					.replaceAll("<p><img alt=\"\" align=\"middle\" ></p>", "") //清除错误格式
					.replaceAll("<p><br />", "<p>") //替换错误换行
					.replaceAll("<p><p>", "<p>") //替换错误换行
					.replaceAll("</p></p>", "</p>") //替换错误换行
					.replaceAll("<p style=\"text-indent:2em;\"><img></p>", "") //清除错误格式
					.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\"></p>", "") //清除错误格式
					.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\" align=\"left\"></p>", "") //清除错误格式
					.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\" align=\"right\"></p>", "") //清除错误格式
					.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\" align=\"middle\" ></p>", "") //清除错误格式
					.replaceAll("<p style=\"text-indent:2em;\"><p style=\"text-indent:2em;\">", "<p style=\"text-indent:2em;\">") //清除错误格式
					.replaceAll("</p></p>", "</p>") //清除错误格式
					;

			// Jsoup.clean runs last, so the relaxed whitelist, extended with style, class and
			// align on all tags, decides what finally remains. The host is given as the base URI,
			// while relative links are preserved as written.
			oHtml = Jsoup.clean(oHtml, getHost() + "/", Whitelist.relaxed()
					.addAttributes(":all", "style", "class", "align")
					.preserveRelativeLinks(true));
		}

		return oHtml;
	}

	/**
	 * 获取 HTML 资源数据
	 * @param url
	 * @param referrer
	 * @return
	 */
	private Document fetchDocument(String url, String referrer) { 
		Document document = null;
		try {
			// The timeout is 50 * 10000 = 500000 ms, which is 500 seconds.
			Connection connection = Jsoup.connect(url)
					.timeout(50 * 10000);

			if(referrer != null) {
				connection.referrer(referrer);
			}

			document = connection.get();
		} catch(IOException e) { 
			System.err.println("Exception：" + e.getMessage()); 
		} 
		return document;
	}
}
