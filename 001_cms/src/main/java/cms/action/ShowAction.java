/*
 * Serves a published content item as an HTML page, a print page or a JSON counter update. execute
 * and print both go through render, which loads the content and checks it with checkContent.
 * render then resolves the node, area, department, previous and next items and the template path,
 * stores them as request attributes and returns html. update runs the same checks, then reads or
 * increments the view, agree or disagree counter and returns it as JSON. The entity fields hold
 * per-request state filled by these methods.
 */
package cms.action;

import cms.entity.Content;
import cms.entity.Node;
import cms.service.ContentService;
import cms.service.NodeService;

import fire.FireImpl;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;

import ixnolia.action.Action;
import ixnolia.entity.Area;
import ixnolia.entity.Department;
import ixnolia.service.AreaService;
import ixnolia.service.DepartmentService;

public class ShowAction extends BaseView {

	/**
	 * Entities loaded by render for the current request and also exposed to the template as
	 * request attributes.
	 */
	private Area areaEntity;
	private Department departmentEntity;
	private Node node;
	private Content content;

	/**
	 * Service implementations looked up by name through FireImpl once, when the action is
	 * constructed.
	 */
	private AreaService areaService;
	private DepartmentService departmentService;
	private NodeService nodeService;
	private ContentService contentService;

	public ShowAction() {
		areaService = (AreaService) FireImpl.getServiceImpl("areaServiceImpl");
		departmentService = (DepartmentService) FireImpl.getServiceImpl("departmentServiceImpl");
		nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
		contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
	}

	@Override
	public String execute() {
		return render(false);
	}

	/**
	 * Renders the same page as execute, but swaps the template for a print template in the same
	 * directory.
	 */
	public String print() {
		return render(true);
	}

	public String update() {
		if (Grapes.isEmpty(getParameter("id"))) {
			return json(Action.Status.FALSE, getMessageValue("global.id_not_empty"));
		}
		if (Grapes.isEmpty(getParameter("genre"))) {
			return json(Action.Status.FALSE, getMessageValue("global.parameter_not_empty"));
		}
		// When read is true the current count is only returned; otherwise it is raised by one and
		// saved.
		boolean cook = Grapes.getBoolean(getParameter("read"));
		// Locking on the class makes load, increment and update one step for all requests in this
		// JVM, so two concurrent hits cannot both store the same old value plus one.
		synchronized (ShowAction.class) {
		content = (Content) contentService.get(id);
		// A missing, unpublished, not yet started or expired item is rejected, with the collected
		// action errors as the message, or an empty string when there are none.
		if ("error".equals(checkContent(content))) {
			return json(Action.Status.FALSE, Grapes.isEmpty(getActionErrors()) ? "" : getActionErrors() + "");
		}
		Integer count = 0;
		if ("pv".equals(getParameter("genre"))) {
			count = content.getPv();
			if (!cook) {
				count = count + 1;
				content.setPv(count);
				contentService.update(content);
			}
		} else if ("agree".equals(getParameter("genre"))) {
			count = content.getAgree();
			if (!cook) {
				count = count + 1;
				content.setAgree(count);
				contentService.update(content);
			}
		} else if ("disagree".equals(getParameter("genre"))) {
			count = content.getDisagree();
			if (!cook) {
				count = count + 1;
				content.setDisagree(count);
				contentService.update(content);
			}
		} else {
			return json(Action.Status.FALSE, getMessageValue("global.parameter_error"));
		}
		// With pv at 41, a plain call stores and returns 42, while read=true returns 41 unchanged.
		return json(Action.Status.TRUE, getMessageValue("global.success"), count);
		}
	}

	private String render(boolean isPrint) {
		boolean pages = Grapes.isBoolean(getParameter("more"), false);
		String path = "";
		String moreUrl = "";
		Content front = null;
		Content after = null;
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		content = (Content) contentService.get(id);
		if ("error".equals(checkContent(content))) {
			return "error";
		}
		node = (Node) nodeService.get(content.getNodeId());
		if (node == null) {
			addActionError(getMessageValue("cms.node_not_exist"));
			return "error";
		}
		setAttribute("node", node);
		if (Grapes.isNotEmpty(content.getAreaId())) {
			areaEntity = (Area) areaService.get(content.getAreaId());
			setAttribute("area", areaEntity);
		}
		if (Grapes.isNotEmpty(content.getDepartmentId())) {
			departmentEntity = (Department) departmentService.get(content.getDepartmentId());
			setAttribute("department", departmentEntity);
		}
		// The template comes from the node's model map keyed by the content's model id; a template
		// set on the content itself takes precedence.
		path = (String) node.getModelMap().get(content.getModelId());
		if (Grapes.isNotEmpty(content.getTemplate())) {
			path = content.getTemplate();
		}
		// The current URL with its query string is kept so the full-page link can extend it with
		// more=true.
		moreUrl = getRequest().getRequestURI() + "?" + getRequest().getQueryString();
		front = contentService.getFront(content);
		after = contentService.getAfter(content);
		// Neighbours without their own url fall back to their view value, so the template can link
		// to them.
		if (Grapes.isNotEmpty(front) && Grapes.isEmpty(front.getUrl())) {
			front.setUrl(front.getView());
		}
		if (Grapes.isNotEmpty(after) && Grapes.isEmpty(after.getUrl())) {
			after.setUrl(after.getView());
		}
		// When the item references another content, the referenced item is shown instead and must
		// pass the same checks, but the previous and next links, node, area and department stay
		// those of the original item.
		if (Grapes.isNotEmpty(content.getReference())) {
			content = (Content) contentService.get(content.getReference());
			if ("error".equals(checkContent(content))) {
				return "error";
			}
		}
		content.setFront(front);
		content.setAfter(after);
		setAttribute("content", content);
		// pages
		setAttribute("more", false);
		setAttribute("moreUrl", Grapes.addParam(moreUrl, "?", "&") + "more=true");
		// The full-page flag is set only when more=true was requested and the content has isMore
		// above zero.
		if (pages && content.getIsMore() > 0) {
			setAttribute("more", true);
		}
		if (isPrint) {
			path = getPrintTemplate(path);
		}
		setTemplate(path);
		return "html";
	}

	private String checkContent(Content content) {
		// Checks run in order and the first failure adds its message and returns error; a publish
		// or unpublish time equal to now still passes.
		if (Grapes.isEmpty(content)) {
			addActionError(getMessageValue("cms.content_not_exist"));
			return "error";
		}
		if (content.getStatus() != Content.STATUS_PUBLISH) {
			addActionError(getMessageValue("cms.content_not_publish"));
			return "error";
		}
		Long now = Dates.getTimeMillis();
		if (Grapes.isNotEmpty(content.getPublishTime()) && now < content.getPublishTime()) {
			addActionError(getMessageValue("cms.content_not_publishtime"));
			return "error";
		}
		if (Grapes.isNotEmpty(content.getUnpublishTime()) && now > content.getUnpublishTime()) {
			addActionError(getMessageValue("cms.content_unpublishtime"));
			return "error";
		}
		return "success";
	}

	private String getPrintTemplate(String path) {
		// The directory prefix is what remains after cutting the file name off the end, so when
		// the name comes back with its extension, a/b/show.jsp becomes a/b/print.jsp.
		String name = Files.getFileName(path, true);
		String suffix = "." + Files.getExte(path);
		String prefix = Grapes.removeEndIgnoreCase(path, name);
		return prefix + "print" + suffix;
	}
}
