/*
 * Handles the admin side of content management: viewing, creating, editing and deleting content
 * items, and bulk state changes on them. Each entry method returns either a view name or a JSON
 * result. Request parameters are checked and copied onto a Content entity, which is persisted
 * through services obtained from FireImpl, and most changes add a ContentLog row through saveLog.
 * For published content, saveReferences, saveCommends and saveRelated also write reference copies
 * in other nodes, recommendation slot links and related-content links. The per-admin NodeAllow
 * record limits which nodes, statuses and menu actions a non-platform administrator gets.
 */
package cms.action.admin;

import cms.entity.Commend;
import cms.entity.CommendData;
import cms.entity.Content;
import cms.entity.ContentLog;
import cms.entity.Filterword;
import cms.entity.Keyword;
import cms.entity.Model;
import cms.entity.Node;
import cms.entity.NodeAllow;
import cms.entity.Related;
import cms.service.CommendDataService;
import cms.service.CommendService;
import cms.service.ContentLogService;
import cms.service.ContentService;
import cms.service.FilterwordService;
import cms.service.KeywordService;
import cms.service.ModelService;
import cms.service.NodeAllowService;
import cms.service.NodeService;
import cms.service.RelatedService;
import cms.service.SourceService;
import cms.service.TagService;
import cms.util.CMSCommon;

import fire.FireImpl;
import fire.entity.Entity;

import grapes.Dates;
import grapes.Grapes;
import grapes.bean.Beans;
import grapes.tools.Browser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.Action;
import ixnolia.action.admin.BaseAdmin;
import ixnolia.entity.Department;

public class ContentAction extends BaseAdmin 
{
    public static final String WORKFLOW_LOG_DATA_TYPE = "content";

    /**
     * Node being worked on. It is set by view, add, edit, save, update, list, move and updateNode.
     * saveReferences also overwrites it while walking the target nodes, so after a published save
     * it holds the last reference node, not the item's own node.
     */
    private Node currentNode;

    /**
     * Permission record of the logged-in admin, loaded by admin id. When it is null, review access
     * depends on platform-admin status alone.
     */
    private NodeAllow nodeAllow;

    /**
     * Model of the current item. list() reuses it as a loop variable, so after list() it holds the
     * last model looked up.
     */
    private Model model;

    /**
     * Working content entity. Batch actions reassign it for each id, so afterwards it holds the
     * result of the last lookup, which may be null.
     */
    private Content content;

    /**
     * Each service is resolved by module name cms and bean name when the action instance is
     * created, and is shared by all methods below.
     */
    private NodeService nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");

    private NodeAllowService nodeAllowService = (NodeAllowService) FireImpl.getServiceImpl("cms", "nodeAllowServiceImpl");

    private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");

    private ContentLogService contentLogService = (ContentLogService) FireImpl.getServiceImpl("cms", "contentLogServiceImpl");

    private CommendService commendService = (CommendService) FireImpl.getServiceImpl("cms", "commendServiceImpl");

    private ModelService modelService = (ModelService) FireImpl.getServiceImpl("cms", "modelServiceImpl");

    private TagService tagService = (TagService) FireImpl.getServiceImpl("cms", "tagServiceImpl");

    private SourceService sourceService = (SourceService) FireImpl.getServiceImpl("cms", "sourceServiceImpl");

    private FilterwordService filterwordService = (FilterwordService) FireImpl.getServiceImpl("cms", "filterwordServiceImpl");

    private KeywordService keywordService = (KeywordService) FireImpl.getServiceImpl("cms", "keywordServiceImpl");

    private CommendDataService commendDataService = (CommendDataService) FireImpl.getServiceImpl("cms", "commendDataServiceImpl");

    private RelatedService relatedService = (RelatedService) FireImpl.getServiceImpl("cms", "relatedServiceImpl");

    /**
     * Shows one item by the bound id property. When the stored row is a reference copy, the
     * original it points to is shown instead, so node, model and menu all describe the original.
     * If the original cannot be loaded, the copy itself is shown.
     */
    protected String view()
    {
        if(Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }
        boolean isPlatAdmin = getPlatAdmin();

        nodeAllow = (NodeAllow) nodeAllowService.get(getLoginAdmin().getId());
        setAttribute("nodeAllow", nodeAllow);

        // Loads by the action's bound id property, not by the parameter string checked above.
        content = (Content) contentService.get(id);
        if(content == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }
        Content ref = null;
        // A non-empty reference marks the row as a copy that saveReferences placed in another
        // node.
        if (Grapes.isNotEmpty(content.getReference()))
            ref = (Content) contentService.get(content.getReference());
        if (Grapes.isNotEmpty(ref))
            content = ref;

        currentNode = (Node) nodeService.get(content.getNodeId());
        setAttribute("node", currentNode);

        model = (Model) modelService.get(content.getModelId());
        setAttribute("model", model);

        if(Grapes.isNotEmpty(content.getAreaId()))
            setAttribute("area", areaService.get(content.getAreaId()));    
        if(Grapes.isNotEmpty(content.getDepartmentId()))
            setAttribute("department", departmentService.get(content.getDepartmentId()));

        // Without an explicit URL, the item's view address is used, so the page always has a link
        // to show.
        if(Grapes.isEmpty(content.getUrl()))
            content.setUrl(content.getView());

        // The menu is built from a property map of the entity, the same shape that list() passes
        // in for each result row.
        setAttribute("contentmenu", buildMenu(Beans.beanMap(content), nodeAllow, isPlatAdmin));

        setAttribute("content", content);
        // Sets commendLi and relatedLi, so the page shows the item's current recommendation slots
        // and related links.
        loadCommendsAndRelated(content);
        return "view";
    }

    /**
     * Prepares the empty input form. Checks run in this order: node id given, node exists, node
     * not hidden, model id given, model exists, model not disabled. The first failure returns
     * error with its own message.
     */
    protected String add()
    {
        if(Grapes.isEmpty(getParameter("nodeId"))) {
            addActionError(getMessageValue("cms.node_not_empty"));
            return "error";
        }
        currentNode = (Node) nodeService.get(getParameter("nodeId"));
        if(currentNode == null) {
            addActionError(getMessageValue("cms.node_not_exist"));
            return "error";
        }
        if(Grapes.getBoolean(currentNode.getIsHide())) {
            addActionError(getMessageValue("cms.node_is_disabled"));
            return "error";
        }
        setAttribute("node", currentNode);

        if(Grapes.isEmpty(getParameter("modelId"))) {
            addActionError(getMessageValue("cms.model_not_empty"));
            return "error";
        }
        model = (Model) modelService.get(getParameter("modelId"));
        if(model == null) {
            addActionError(getMessageValue("cms.model_not_exist"));
            return "error";
        }
        if (Grapes.getBoolean(model.getIsDisabled())) {
            addActionError(getMessageValue("cms.model_is_disabled"));
            return "error";
        }
        setAttribute("model", model);

        // isSpecial is true whenever a model with id special exists, whatever model was chosen.
        setAttribute("isSpecial", Grapes.isNotEmpty(modelService.get("special")));

        setAttribute("editorUpload", editorUpload());

        boolean isPlatAdmin = getPlatAdmin();
        nodeAllow = (NodeAllow) nodeAllowService.get(getLoginAdmin().getId());
        // statusReview is always true for platform admins; for others it is true only when the
        // permission record exists and has showReview equal to 1.
        setAttribute("statusReview", isPlatAdmin || (nodeAllow != null && nodeAllow.getShowReview() == 1));
        return "input";
    }

    /**
     * Loads an existing item into the same input view as add. Reference copies are refused, so
     * they can only change through their original. Locked items (isLock 1) are refused until
     * unlocked.
     */
    protected String edit()
    {
        if(Grapes.isEmpty(getParameter("id"))) {
            addActionError(getMessageValue("global.id_not_empty"));
            return "error";
        }

        content = (Content) contentService.get(id);
        if (content == null) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }

        if (Grapes.isNotEmpty(content.getReference())) {
            addActionError(getMessageValue("cms.content_is_reference"));
            return "error";
        }
        if (content.getIsLock() == 1) {
            addActionError(getMessageValue("cms.content_is_lock"));
            return "error";
        }
        currentNode = (Node) nodeService.get(content.getNodeId());
        setAttribute("node", currentNode);

        model = (Model) modelService.get(content.getModelId());
        setAttribute("model", model);

        if(Grapes.isNotEmpty(content.getAreaId()))
            setAttribute("area", areaService.get(content.getAreaId()));
        if(Grapes.isNotEmpty(content.getDepartmentId()))
            setAttribute("department", departmentService.get(content.getDepartmentId()));
        setAttribute("isSpecial", Grapes.isNotEmpty(modelService.get("special")));

        setAttribute("content", content);
        // Existing slots and related links are written as hidden inputs named commend and related,
        // so they come back to update() when the form is posted.
        loadCommendsAndRelated(content);
        setAttribute("editorUpload", editorUpload());

        boolean isPlatAdmin = getPlatAdmin();
        nodeAllow = (NodeAllow) nodeAllowService.get(getLoginAdmin().getId());
        setAttribute("statusReview", isPlatAdmin || (nodeAllow != null && nodeAllow.getShowReview() == 1));
        return "input";
    }

    /**
     * Deletes each selected id in three steps: the generated files under the item's content path,
     * then the row, then every log entry found for that content id. The files go first because
     * their path is derived from the loaded entity.
     */
    protected String delete()
    {
        for (String id : this.ids) {
            Content content = (Content) contentService.get(id);
            CMSCommon.deletes(CMSCommon.getContentPath(content));
            contentService.delete(id);
            contentLogService.delete(contentLogService.getContentIdList(id));
        }
        return "success";
    }

    /**
     * Creates a new item from the form. Node id, model id and title are required, checked in that
     * order. Time defaults to now, but a posted time parameter overrides it, and that same value
     * becomes publishTime when the item is created as published.
     */
    protected String save()
    {
        Long time = Dates.getTimeMillis();
        String userId = getLoginUser().getId();
        String[] commendIds = getParameterValues("commend");
        String[] relatedIds = getParameterValues("related");

        if(Grapes.isEmpty(getParameter("nodeId"))) {
            addActionError(getMessageValue("cms.node_not_empty"));
            return "error";
        }
        if(Grapes.isEmpty(getParameter("modelId"))) {
            addActionError(getMessageValue("cms.model_not_empty"));
            return "error";
        }
        if(Grapes.isEmpty(getParameter("title"))) {
            addActionError(getMessageValue("cms.title_not_empty"));
            return "error";
        }

        // Parsed before any entity work, so the publish branch below uses the posted time.
        if (Grapes.isNotEmpty(getParameter("time")))
            time = Dates.parseLong(getParameter("time"));

        content = new Content();
        currentNode = (Node) nodeService.get(getParameter("nodeId"));
        if(Grapes.isEmpty(currentNode)) {
            addActionError(getMessageValue("cms.node_not_exist"));
            return "error";
        }

        // Without a posted department, the item belongs to the logged-in admin's department.
        String departmentId = getParameter("departmentId");
        if(Grapes.isEmpty(departmentId))
            departmentId = getLoginAdmin().getDepartmentId();
        content.setDepartmentId(departmentId);

        content.setLink(getParameter("link"));
        // template is set whenever the parameter is present at all, so an empty posted value still
        // overwrites the entity's default while an absent one does not.
        if (getParameter("template") != null)
            content.setTemplate(getParameter("template"));

        String tags = getParameter("tags");
        // Non-empty tags and source are first passed to their services' updates method, then
        // stored on the item.
        if (Grapes.isNotEmpty(tags)) {
            tagService.updates(tags);
            content.setTags(tags);
        }

        String source = getParameter("source");
        if (Grapes.isNotEmpty(source)) {
            sourceService.updates(source);
            content.setSource(source);
        }

        content.setEditor(getParameter("editor"));
        content.setDescription(getParameter("description"));

        String logAction = "add";
        String logString = "cms.content_log_add";
        // A missing or non-numeric status falls back to Content.STATUS. Only the publish status
        // clears the workflow fields, sets publishTime and switches the log entry from add to
        // publish.
        Integer status = Grapes.isInteger(getParameter("status"), Content.STATUS);
        if(status == Content.STATUS_PUBLISH) {
            content.setWorkflowStep(null);
            content.setWorkflowRoleId(null);
            content.setPublishTime(time);
            logAction = "publish";
            logString = "cms.content_log_publish";
        }

        content.setModelId(getParameter("modelId"));
        content.setNodeId(getParameter("nodeId"));
        content.setAreaId(getParameter("areaId"));
        content.setTitle(getParameter("title"));
        content.setColor(getParameter("color"));
        content.setThumb(getParameter("thumb"));
        content.setStatus(status);
        content.setTime(time);
        content.setUserId(userId);
        content.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
        content.setPv(Grapes.isInteger(getParameter("pv"), 0));

        if (Grapes.isNotEmpty(getParameter("time")))
            content.setTime(Dates.parseLong(getParameter("time")));
        // A posted publishTime overrides the automatic publish time set above, and a posted
        // unpublishTime is stored as given.
        if (Grapes.isNotEmpty(getParameter("publishTime")))
            content.setPublishTime(Dates.parseLong(getParameter("publishTime")));
        if (Grapes.isNotEmpty(getParameter("unpublishTime")))
            content.setUnpublishTime(Dates.parseLong(getParameter("unpublishTime")));
        // Counts start as the number of submitted entries. saveCommends later recounts from stored
        // rows if it creates new links.
        if(Grapes.isNotEmpty(commendIds))
            content.setCommend(commendIds.length);
        else
            content.setCommend(0);

        if (Grapes.isNotEmpty(relatedIds))
            content.setRelated(relatedIds.length);
        else
            content.setRelated(0);

        content.setIsContribute(Grapes.isInteger(getParameter("isContribute"), 0));
        content.setIsComment(Grapes.isInteger(getParameter("isComment"), 0));
        content.setIsMore(Grapes.isInteger(getParameter("isMore"), 0));
        // Extra fields arrive as the parallel key[] and value[] arrays.
        fillVarMap(content);
        // The instance returned by save is used from here on, for the log and for the three
        // fan-out steps, all of which key on its id.
        content = (Content) contentService.save(content);

        saveLog(logAction, getMessageValue(logString, new Object[] {getLoginUser().getUsername()}), content);

        // References, slots and related links are written only for published items. A draft keeps
        // the submitted counts but gets no rows.
        if (content.getStatus() == Content.STATUS_PUBLISH) {
            saveReferences(getParameter("nodeIds"), content);
            saveCommends(Grapes.unsplit(commendIds), content);
            saveRelated(Grapes.unsplit(relatedIds), content);
        }

        return "success";
    }

    /**
     * Applies the form to the existing item by the bound id. Unlike save, it keeps the stored
     * department when none is posted and never changes isContribute. It compares the requested
     * status with the stored one before overwriting it.
     */
    protected String update()
    {
        Long time = Dates.getTimeMillis();
        String[] commendIds = getParameterValues("commend");
        String[] relatedIds = getParameterValues("related");

        if(Grapes.isEmpty(getParameter("nodeId"))) {
            addActionError(getMessageValue("cms.node_not_empty"));
            return "error";
        }
        if(Grapes.isEmpty(getParameter("modelId"))) {
            addActionError(getMessageValue("cms.model_not_empty"));
            return "error";
        }
        if(Grapes.isEmpty(getParameter("title"))) {
            addActionError(getMessageValue("cms.title_not_empty"));
            return "error";
        }

        if (Grapes.isNotEmpty(getParameter("time")))
            time = Dates.parseLong(getParameter("time"));

        content = (Content) contentService.get(id);
        if(Grapes.isEmpty(content)) {
            addActionError(getMessageValue("global.data_not_exist"));
            return "error";
        }

        currentNode = (Node) nodeService.get(getParameter("nodeId"));
        if(Grapes.isEmpty(currentNode)) {
            addActionError(getMessageValue("cms.node_not_exist"));
            return "error";
        }

        String departmentId = getParameter("departmentId");
        if (Grapes.isNotEmpty(departmentId))
            content.setDepartmentId(departmentId);

        content.setLink(getParameter("link"));
        if (getParameter("template") != null)
            content.setTemplate(getParameter("template"));

        String tags = getParameter("tags");
        // Tags and source are replaced only when non-empty and different ignoring case. Unlike
        // save, the tag and source services are not called here.
        if (Grapes.isNotEmpty(tags) && !tags.equalsIgnoreCase(content.getTags()))
            content.setTags(tags);

        String source = getParameter("source");
        if (Grapes.isNotEmpty(source) && !source.equalsIgnoreCase(content.getSource()))
            content.setSource(source);

        content.setEditor(getParameter("editor"));
        content.setDescription(getParameter("description"));

        String logAction = "edit";
        String logString = "cms.content_log_edit";
        Integer status = Grapes.isInteger(getParameter("status"), Content.STATUS);
        // Publish side effects fire only on a change into publish, so re-saving a published item
        // keeps its publishTime. Example: stored draft, posted publish, so the workflow fields are
        // cleared, publishTime becomes time and unpublishTime is cleared, unless a publishTime is
        // posted.
        if(status == Content.STATUS_PUBLISH && content.getStatus() != Content.STATUS_PUBLISH) {
            content.setWorkflowStep(null);
            content.setWorkflowRoleId(null);
            content.setPublishTime(time);
            content.setUnpublishTime(null);
            logAction = "publish";
            logString = "cms.content_log_publish";
        }
        // Leaving the unpublished status clears unpublishTime; otherwise a posted unpublishTime is
        // applied. Both checks read the stored status, which is why setStatus comes after them.
        if (status != Content.STATUS_UNPUBLISH && content.getStatus() == Content.STATUS_UNPUBLISH) {
            content.setUnpublishTime(null);
        } else if (Grapes.isNotEmpty(getParameter("unpublishTime"))) {
            content.setUnpublishTime(Dates.parseLong(getParameter("unpublishTime")));
        }

        content.setNodeId(getParameter("nodeId"));
        content.setAreaId(getParameter("areaId"));
        content.setTitle(getParameter("title"));
        content.setColor(getParameter("color"));
        content.setThumb(getParameter("thumb"));
        content.setStatus(status);
        // modifyTime is stamped on every update, independent of the posted time.
        content.setModifyTime(Dates.getTimeMillis());
        content.setSort(Grapes.isInteger(getParameter("sort"), Entity.SORT));
        content.setPv(Grapes.isInteger(getParameter("pv"), 0));

        if (Grapes.isNotEmpty(getParameter("time")))
            content.setTime(Dates.parseLong(getParameter("time")));
        if (Grapes.isNotEmpty(getParameter("publishTime")))
            content.setPublishTime(Dates.parseLong(getParameter("publishTime")));

        if (Grapes.isNotEmpty(commendIds))
            content.setCommend(commendIds.length);
        else
            content.setCommend(0);

        if (Grapes.isNotEmpty(relatedIds))
            content.setRelated(relatedIds.length);
        else
            content.setRelated(0);

        content.setIsComment(Grapes.isInteger(getParameter("isComment"), 0));
        content.setIsMore(Grapes.isInteger(getParameter("isMore"), 0));
        fillVarMap(content);
        // Writes back the entity fetched above, so fields this method does not touch keep their
        // stored values.
        contentService.update(content);

        saveLog(logAction, getMessageValue(logString, new Object[] {getLoginUser().getUsername()}), content);

        // Same fan-out rule as save: only published items get references, slots and related links.
        if (content.getStatus() == Content.STATUS_PUBLISH) {
            saveReferences(getParameter("nodeIds"), content);
            saveCommends(Grapes.unsplit(commendIds), content);
            saveRelated(Grapes.unsplit(relatedIds), content);
        }
        return "success";
    }

    /**
     * Creates an empty entity on demand, so callers never receive null, even before any load.
     */
    protected Content getContent()
    {
        if (content == null)
            content = new Content();
        return content;
    }

    /**
     * Builds an item's public URL from the node's psn and show URL rule. The rule variables come
     * from CMSCommon.ruleRegister for the node and content, plus the node's parent chain. A null
     * or empty node yields an empty string.
     */
    protected String getContentUrl(Node node, Content con)
    {
        String path = "";
        String urlRuleShowSuffix = "";
        String isUrlRuleShowDirectory = "";
        if(Grapes.isNotEmpty(node)) {
            List<Node> patentList = nodeService.getParentList(node);
            Map<String, Object> ruleVarMap = CMSCommon.ruleRegister(node, con);
            path = CMSCommon.getFormatUrl(node.getPsn(), node.getUrlRuleShow(), ruleVarMap, patentList);
        }
        return path;
    }

    /**
     * Cleans up pasted word-processor markup, but only when the clearWord parameter is true;
     * otherwise the input is returned unchanged. The first five steps pass patterns to
     * Grapes.filter that target script and style blocks, font, xml, del, ins, meta and prefixed
     * tags such as o:p, lang, size, face and prefixed attributes, and whitespace before newlines.
     * The remaining steps are plain regex replacements run in a fixed order.
     */
    protected String clearWord(String html)
    {
        if(!Grapes.getBoolean(getParameter("clearWord")))
            return html;
        if (Grapes.isNotEmpty(html)) {
            html = Grapes.filter(html, "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>");
            html = Grapes.filter(html, "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>");
            html = Grapes.filter(html, "<[/]?(font|xml|del|ins|meta|[ovwxp]:\\w+)[^>]*?>");
            html = Grapes.filter(html, "<([^>]*)(?:lang|size|face|[ovwxp]:\\w+)=(?:'[^']*'|\"[^\"]*\"|[^>]+)([^>]*)>", "<$1$2>");
            html = Grapes.filter(html, "\\s\\n");
            html = html.replaceAll("&#160; ", "&#160;");
            html = html.replaceAll(" >", ">");
            html = html.replaceAll("<!--.[^-]*(?=-->)-->", "");
            html = html.replaceAll("<a></a>", "");
            // Turning div into p must happen before the p-collapsing lines below. Example: <div
            // class="x"><p>a</p></div> becomes <p><p>a</p></p>, and the two collapse steps then
            // leave <p>a</p>.
            html = html.replaceAll("<div ?[^><]*>", "<p>");
            html = html.replaceAll("</div ?>", "</p>");
            html = html.replaceAll("<st1:?[^><]*>", "");
            html = html.replaceAll("</st1:?[^><]*>", "");
            // These exact empty-image paragraph forms are removed; any other attribute order or
            // spacing is left in place.
            html = html.replaceAll("<p><img></p>", "");
            html = html.replaceAll("<p><img alt=\"\"></p>", "");
            html = html.replaceAll("<p><img alt=\"\" align=\"left\"></p>", "");
            html = html.replaceAll("<p><img alt=\"\" align=\"right\"></p>", "");
            html = html.replaceAll("<p><img alt=\"\" align=\"middle\" ></p>", "");
            html = html.replaceAll("<p><br />", "<p>");
            html = html.replaceAll("<p><p>", "<p>");
            html = html.replaceAll("</p></p>", "</p>");
            html = html.replaceAll("<p style=\"text-indent:2em;\"><img></p>", "");
            html = html.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\"></p>", "");
            html = html.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\" align=\"left\"></p>", "");
            html = html.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\" align=\"right\"></p>", "");
            html = html.replaceAll("<p style=\"text-indent:2em;\"><img alt=\"\" align=\"middle\" ></p>", "");
            html = html.replaceAll("<p style=\"text-indent:2em;\"><p style=\"text-indent:2em;\">", "<p style=\"text-indent:2em;\">");
            // The closing-pair collapse runs a second time to catch pairs left by the
            // indented-paragraph merge above.
            html = html.replaceAll("</p></p>", "</p>");
        }
        return html;
    }

    /**
     * Returns null for empty input; otherwise it counts words in the text that Grapes.text
     * extracts from the HTML.
     */
    protected Map<String, Integer> getWordCount(String html)
    {
        if(Grapes.isEmpty(html))
            return null;
        return Grapes.getWordCount(Grapes.text(html, true));
    }

    /**
     * Adds up only the entries keyed cn or en, ignoring case, so other categories never count.
     * Example: {cn=120, en=30, num=8} gives 150. Empty HTML or an empty map gives 0.
     */
    protected Integer getWordTotal(String html)
    {
        Integer total = 0;
        if(Grapes.isEmpty(html))
            return total;
        Map<String, Integer> wordCount = getWordCount(html);
        if(Grapes.isEmpty(wordCount))
            return total;
        for(String count : wordCount.keySet()) {
            if(count.equalsIgnoreCase("cn") || count.equalsIgnoreCase("en"))
                total = total + wordCount.get(count);
        }
        return total;
    }

    /**
     * Applies each stored filter word as a regex replacement in list order, so later patterns see
     * the output of earlier ones. Java replacement syntax applies, where $ and backslash in the
     * replacement are special.
     */
    protected String filterWord(String html)
    {
        List<Filterword> filterwordList = filterwordService.getList();
        if(Grapes.isNotEmpty(filterwordList)) {
            for(Filterword filterword : filterwordList)
                html = html.replaceAll(filterword.getPattern(), filterword.getReplacement());
        }
        return html;
    }

    /**
     * Turns each keyword name into a link that opens the keyword's URL in a new window. Example:
     * name cms with url /tag/cms becomes <a href="/tag/cms" target="_blank">cms</a>. The name is
     * used as a regex pattern.
     */
    protected String keyWord(String html)
    {
        List<Keyword> keywordList = keywordService.getList();
        if(Grapes.isNotEmpty(keywordList)) {
            for(Keyword powerword : keywordList) {
                String name = powerword.getName();
                String url = "<a href=\""+powerword.getUrl()+"\" target=\"_blank\">"+powerword.getName()+"</a>";
                html = html.replaceAll(name, url);
            }
        }
        return html;
    }

    /**
     * Reverses keyWord by replacing the exact anchor it generates with the bare name. This only
     * matches while the keyword's URL and name are the same as when the link was made, and the
     * anchor string is itself used as a regex.
     */
    protected String unkeyWord(String html)
    {
        List<Keyword> keywordList = keywordService.getList();
        if(Grapes.isNotEmpty(keywordList)) {
            for(Keyword powerword : keywordList) {
                String name = "<a href=\""+powerword.getUrl()+"\" target=\"_blank\">"+powerword.getName()+"</a>";
                html = html.replaceAll(name, powerword.getName());
            }
        }
        return html;
    }

    public String index()
    {
        return "index";
    }

    /**
     * Lists content for the admin grid. The filter map starts from request parameters and is then
     * narrowed by node, or by the node's subtree when childids is true, by allowed nodes when no
     * node is given, by data scope and by status. Each result row gets its author and its action
     * menu.
     */
    public String list()
    {
        boolean isPlatAdmin = getPlatAdmin();
        nodeAllow = (NodeAllow) nodeAllowService.get(getLoginAdmin().getId());
        setAttribute("nodeAllow", nodeAllow);

        List<Model> modelList = new ArrayList<Model>();
        Map<String, String> varMap = getParameterMap(false);
        if(Grapes.isNotEmpty(getParameter("nodeId"))) {
            currentNode = (Node) nodeService.get(getParameter("nodeId"));
            if(currentNode != null) {
                varMap.put("nodeId", currentNode.getId());
                // childids replaces the single nodeId with the node's stored child id list, but
                // only when that list is non-empty.
                if(Grapes.getBoolean(getParameter("childids")) && Grapes.isNotEmpty(currentNode.getChildids())) {
                    varMap.put("nodeIds", currentNode.getChildids());
                    varMap.remove("nodeId");
                }
                // The models offered are the keys of the node's model map that still resolve; ids
                // that no longer resolve are skipped.
                Map<String, String> currentNodeModelMap = currentNode.getModelMap();
                if(Grapes.isNotEmpty(currentNodeModelMap)) {
                    for(String modelId : currentNodeModelMap.keySet()) {
                        model = (Model) modelService.get(modelId);
                        if(Grapes.isNotEmpty(model))
                            modelList.add(model);
                    }
                }
            }
            setAttribute("node", currentNode);
        } else {
            // Without a node, the query is limited to the nodes in the permission record (if there
            // is one), and every model from getList(0) is offered.
            if (Grapes.isNotEmpty(nodeAllow))
                varMap.put("nodeIds", nodeAllow.getNodeIds());

            modelList = modelService.getList(0);
        }
        setAttribute("modelList", modelList);

        // showData 1 limits rows to the admin's department and its child departments, and 2 limits
        // them to rows of the logged-in user. Other values, or no permission record, add no limit.
        if (Grapes.isNotEmpty(nodeAllow)) {
            if (1 == nodeAllow.getShowData()) {
                Department department = getLoginAdmin().getDepartment();
                if (Grapes.isNotEmpty(department))
                    varMap.put("dataDepa", department.getIdChildids());
            } else if (2 == nodeAllow.getShowData()) {
                varMap.put("dataSelf", getLoginUser().getId());
            }
        }

        // Status defaults to published. Review is downgraded to published for admins without
        // review permission, and removed items are visible only to platform admins. Example: a
        // non-platform admin with showReview 0 who asks for review gets the published list.
        Integer status = Grapes.isInteger(varMap.get("status"), Content.STATUS_PUBLISH);
        if(status == Content.STATUS_REVIEW && !isPlatAdmin && (nodeAllow == null || nodeAllow.getShowReview() != 1))
            status = Content.STATUS_PUBLISH;
        if(status == Content.STATUS_REMOVE && !isPlatAdmin)
            status = Content.STATUS_PUBLISH;
        varMap.put("status", status+"");

        // userId and roleId are always added to the filter; how they are applied is up to
        // findPager.
        varMap.put("userId", getLoginUser().getId());
        varMap.put("roleId", getLoginAdmin().getRoleId());
        varMap.put("isNote", Grapes.isInteger(varMap.get("isNote"), 0)+"");
        varMap.put("isContribute", Grapes.isInteger(varMap.get("isContribute"), 0)+"");

        if (Grapes.isNotEmpty(getParameter("isHtml")))
            varMap.put("isHtml", Grapes.isInteger(varMap.get("isHtml"), 0)+"");

        // Sorting defaults to time descending when orderBy or order is missing.
        varMap.put("orderBy", Grapes.isEmpty(varMap.get("orderBy"), "time")+"");
        varMap.put("order", Grapes.isEmpty(varMap.get("order"), "desc")+"");
        pager = contentService.findPager(varMap, pager);
        if(pager.getResults() != null) {
            // Caches user lookups by userId for this page, so ten rows by one author cost one
            // userService call.
            Map<String, Object> contentUserMap = new HashMap<String, Object>();
            Object user = null;
            for(Map<String, Object> map : (List<Map<String, Object>>) (List) pager.getResults()) {
                String userId = (String)map.get("userId");
                if(!contentUserMap.containsKey(userId))
                    contentUserMap.put(userId, userService.get(userId));
                map.put("user", contentUserMap.get(userId));
                map.put("contentmenu", buildMenu(map, nodeAllow, isPlatAdmin));
            }
            contentUserMap = null;
            user = null;
        }
        setAttribute("pager", pager);
        setAttribute("isSpecial", Grapes.isNotEmpty(modelService.get("special")));
        return "list";
    }

    /**
     * Search view. Like list, it applies data scope and status rules, and it adds date and time
     * ranges and checks requested nodes against the permission record. Each row gets its node and
     * author.
     */
    public String search()
    {
        boolean isPlatAdmin = getPlatAdmin();
        nodeAllow = (NodeAllow) nodeAllowService.get(getLoginAdmin().getId());
        setAttribute("nodeAllow", nodeAllow);

        Map<String, String> varMap = getParameterMap(false);

        String startDate = getParameter("startDate");
        String endDate = getParameter("endDate");
        // If either date is missing, both are replaced: the range runs from January 1 of the
        // current year to the last day of the current month.
        if(Grapes.isEmpty(startDate) || Grapes.isEmpty(endDate)) {
            startDate = CMSCommon.getYear() + "-01-01";
            endDate = CMSCommon.getMonthLastDay();
        }
        setAttribute("startDate", startDate);
        setAttribute("endDate", endDate);
        varMap.put("startDate", startDate);
        varMap.put("endDate", endDate);

        String startTime = getParameter("startTime");
        String endTime = getParameter("endTime");
        // Start and end times are passed on only when at least one of them is given.
        if(Grapes.isNotEmpty(startTime) || Grapes.isNotEmpty(endTime)) {
            setAttribute("startTime", startTime);
            setAttribute("endTime", endTime);
            varMap.put("startTime", startTime);
            varMap.put("endTime", endTime);
        }

        if (Grapes.isNotEmpty(nodeAllow)) {
            // For non-platform admins, a requested nodeId outside the allowed list is blanked;
            // otherwise a requested nodeIds list is cut down to its allowed entries. Example:
            // allowed a,b and nodeIds b,c gives b; nodeIds c alone gives empty, and the fallback
            // below then widens the query to all allowed nodes.
            if (!getPlatAdmin()) {
                List<String> nodeIdsList = Grapes.splitList(nodeAllow.getNodeIds());
                if(Grapes.isNotEmpty(varMap.get("nodeId"))) {
                    if(!nodeIdsList.contains(varMap.get("nodeId")))
                        varMap.put("nodeId", "");
                } else if (Grapes.isNotEmpty(varMap.get("nodeIds"))){
                    String[] nodeIds = Grapes.split(varMap.get("nodeIds"));
                    List<String> nodeIdList = new ArrayList<String>();
                    for(String nodeId : nodeIds) {
                        if(nodeIdsList.contains(nodeId))
                            nodeIdList.add(nodeId);
                    }
                    if(Grapes.isNotEmpty(nodeIdList))
                        varMap.put("nodeIds", Grapes.unsplit(nodeIdList));
                    else
                        varMap.put("nodeIds", "");
                }
                if(Grapes.isEmpty(varMap.get("nodeId")) && Grapes.isEmpty(varMap.get("nodeIds")))
                    varMap.put("nodeIds", nodeAllow.getNodeIds());
            }
            if (1 == nodeAllow.getShowData()) {
                Department department = getLoginAdmin().getDepartment();
                if (Grapes.isNotEmpty(department))
                    varMap.put("dataDepa", department.getIdChildids());
            } else if (2 == nodeAllow.getShowData()) {
                varMap.put("dataSelf", getLoginUser().getId());
            }
        }

        // Same status rules as list: review needs review permission, and removed items need
        // platform admin.
        Integer status = Grapes.isInteger(varMap.get("status"), Content.STATUS_PUBLISH);
        if(status == Content.STATUS_REVIEW && !isPlatAdmin && (nodeAllow == null || nodeAllow.getShowReview() != 1))
            status = Content.STATUS_PUBLISH;
        if(status == Content.STATUS_REMOVE && !isPlatAdmin)
            status = Content.STATUS_PUBLISH;
        varMap.put("status", status+"");

        varMap.put("orderBy", Grapes.isEmpty(varMap.get("orderBy"), "time")+"");
        varMap.put("order", Grapes.isEmpty(varMap.get("order"), "desc")+"");
        pager = contentService.findPager(varMap, pager);
        if(pager.getResults() != null) {
            // Node and user lookups are cached by id for this page, so repeated ids cost one
            // service call each.
            Map<String, Object> contentNodeMap = new HashMap<String, Object>();
            Node node = null;
            Map<String, Object> contentUserMap = new HashMap<String, Object>();
            Object user = null;
            for(Map<String, Object> map : (List<Map<String, Object>>) (List) pager.getResults()) {
                String nodeId = (String)map.get("nodeId");
                if(!contentNodeMap.containsKey(nodeId))
                    contentNodeMap.put(nodeId, nodeService.get(nodeId));
                map.put("node", contentNodeMap.get(nodeId));

                String userId = (String)map.get("userId");
                if(!contentUserMap.containsKey(userId))
                    contentUserMap.put(userId, userService.get(userId));
                map.put("user", contentUserMap.get(userId));
            }
            contentNodeMap = null;
            node = null;
            contentUserMap = null;
            user = null;
        }
        setAttribute("pager", pager);
        return "search";
    }

    /**
     * Moves each selected item that exists to review status and logs it. Missing ids are skipped,
     * and the JSON always reports success.
     */
    public String audit()
    {
        String logString = "cms.content_log_audit";
        String logAction = "audit";
        Integer status = Content.STATUS_REVIEW;
        String[] ids = this.ids;
        for (String id : ids) {
            content = (Content) contentService.get(id);
            if (content != null) {
                content.setStatus(status);
                contentService.update(content);
                saveLog(logAction, getMessageValue(logString, new Object[]{getLoginUser().getUsername()}), content);
            }
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    /**
     * Approves the selected items and clears their workflow step and role. Items not yet published
     * get publishTime now and unpublishTime cleared, so approving an already published item keeps
     * its dates. The log action is checked, the same as reject.
     */
    public String pass()
    {
        String logString = "cms.content_log_pass";
        String logAction = "checked";
        Integer status = Content.STATUS_PUBLISH;
        String[] ids = this.ids;
        for (String id : ids) {
            content = (Content) contentService.get(id);
            if (content != null) {
                content.setWorkflowStep(null);
                content.setWorkflowRoleId(null);
                if (content.getStatus() != Content.STATUS_PUBLISH) {
                    content.setPublishTime(Dates.getTimeMillis());
                    content.setUnpublishTime(null);
                }
                content.setStatus(status);
                contentService.update(content);
                saveLog(logAction, getMessageValue(logString, new Object[]{getLoginUser().getUsername()}), content);
            }
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    /**
     * Sets the rejected status. A non-empty reason switches to the message key that includes it;
     * the reason is passed as the second message argument in either case.
     */
    public String reject()
    {
        String logString = "cms.content_log_reject";
        String logAction = "checked";
        Integer status = Content.STATUS_REJECT;
        if(Grapes.isNotEmpty(getParameter("reason")))
            logString = "cms.content_log_reject_reason";
        String[] ids = this.ids;
        for (String id : ids) {
            content = (Content) contentService.get(id);
            if (content != null) {
                content.setStatus(status);
                contentService.update(content);
                saveLog(logAction, getMessageValue(logString, new Object[]{getLoginUser().getUsername(), getParameter("reason")}), content);
            }
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    /**
     * Same state change as pass, but logged as publish. The JSON carries the content from the last
     * lookup, which is null if the final id did not exist.
     */
    public String publish()
    {
        String logString = "cms.content_log_publish";
        String logAction = "publish";
        Integer status = Content.STATUS_PUBLISH;
        String[] ids = this.ids;
        for (String id : ids) {
            content = (Content) contentService.get(id);
            if (content != null) {
                content.setWorkflowStep(null);
                content.setWorkflowRoleId(null);
                if (content.getStatus() != Content.STATUS_PUBLISH) {
                    content.setPublishTime(Dates.getTimeMillis());
                    content.setUnpublishTime(null);
                }
                content.setStatus(status);
                contentService.update(content);
                saveLog(logAction, getMessageValue(logString, new Object[]{getLoginUser().getUsername()}), content);
            }
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"), content);
    }

    /**
     * Takes the selected items offline. For each one it deletes its references, sets unpublishTime
     * to a single timestamp shared by the whole batch, resets isHtml to 0, and removes the
     * generated files after the row update.
     */
    public String remove()
    {
        Long time = Dates.getTimeMillis();
        String logString = "cms.content_log_remove";
        String logAction = "remove";
        Integer status = Content.STATUS_REMOVE;
        if(Grapes.isNotEmpty(getParameter("reason")))
            logString = "cms.content_log_remove_reason";
        String[] ids = this.ids;
        for (String id : ids) {
            content = (Content) contentService.get(id);
            if (content != null) {
                contentService.deleteReference(content.getId());
                content.setUnpublishTime(time);
                content.setStatus(status);
                content.setIsHtml(0);
                contentService.update(content);
                saveLog(logAction, getMessageValue(logString, new Object[]{getLoginUser().getUsername(), getParameter("reason")}), content);
                CMSCommon.deletes(CMSCommon.getContentPath(content));
            }
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    /**
     * Republishes only items whose stored status is 0; others are skipped without error.
     * unpublishTime is cleared, and publishTime is left as it was.
     */
    public String restore()
    {
        String logString = "cms.content_log_restore";
        Integer status = Content.STATUS_PUBLISH;
        String[] ids = this.ids;
        for (String id : ids) {
            content = (Content) contentService.get(id);
            if (content != null && content.getStatus() == 0) {
                content.setStatus(status);
                content.setUnpublishTime(null);
                contentService.update(content);
                saveLog("restore", getMessageValue(logString, new Object[]{getLoginUser().getUsername()}), content);
            }
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    /**
     * Sets isLock to 1. edit refuses locked items, and for them buildMenu offers unlock (to
     * platform admins) instead of the editing actions.
     */
    public String lock()
    {
        String logString = "cms.content_log_lock";
        String[] ids = this.ids;
        for (String id : ids) {
            content = (Content) contentService.get(id);
            if (content != null) {
                content.setIsLock(1);
                contentService.update(content);
                saveLog("lock", getMessageValue(logString, new Object[]{getLoginUser().getUsername()}), content);
            }
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    /**
     * Sets isLock back to 0, which makes the item editable again and restores the editing actions
     * in buildMenu.
     */
    public String unlock()
    {
        String logString = "cms.content_log_unlock";
        String[] ids = this.ids;
        for (String id : ids) {
            content = (Content) contentService.get(id);
            if (content != null) {
                content.setIsLock(0);
                contentService.update(content);
                saveLog("unlock", getMessageValue(logString, new Object[]{getLoginUser().getUsername()}), content);
            }
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    /**
     * Moves the selected items to the target node, skipping items already there. The log records
     * oldId:oldName->newId:newName, or the bare old id when the old node no longer exists.
     * Example: moving from n1 News to n2 Sports logs n1:News->n2:Sports.
     */
    public String move()
    {
        if(Grapes.isEmpty(getParameter("nodeId")))
            return json(Action.Status.FALSE, getMessageValue("cms.node_not_empty"));
        currentNode = (Node) nodeService.get(getParameter("nodeId"));
        if(currentNode == null)
            return json(Action.Status.FALSE, getMessageValue("cms.node_not_exist"));
        String logString = "cms.content_log_move";
        String[] ids = this.ids;
        for (String id : ids) {
            StringBuffer sb = new StringBuffer();
            content = (Content) contentService.get(id);
            if (content != null && !currentNode.getId().equals(content.getNodeId())) {
                Node node = (Node) nodeService.get(content.getNodeId());
                if(node != null)
                    sb.append(node.getId()).append(":").append(node.getName());
                else
                    sb.append(content.getNodeId());
                sb.append("->").append(currentNode.getId()).append(":").append(currentNode.getName());
                content.setNodeId(currentNode.getId());
                contentService.update(content);
                saveLog("move", getMessageValue(logString, new Object[]{getLoginUser().getUsername(), sb.toString()}), content);
            }
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    public String movenode()
    {
        return "movenode";
    }

    /**
     * Moves all content of the listed nodes to the target node through contentService.updateNode.
     * With ischild set, each listed node's stored child id string is appended as one extra list
     * element, and the list is joined again by Grapes.unsplit before the call. No log entry is
     * written.
     */
    public String updateNode()
    {
        if(Grapes.isEmpty(getParameter("nodeIds")))
            return json(Action.Status.FALSE, getMessageValue("cms.node_not_empty"));
        List<String> nodes = Grapes.splitList(getParameter("nodeIds"));
        if(Grapes.isEmpty(getParameter("nodeId")))
            return json(Action.Status.FALSE, getMessageValue("cms.node_not_empty"));
        currentNode = (Node) nodeService.get(getParameter("nodeId"));
        if(currentNode == null)
            return json(Action.Status.FALSE, getMessageValue("cms.node_not_exist"));

        List<String> nodeIds = Grapes.splitList(getParameter("nodeIds"));
        if(Grapes.isNotEmpty(getParameter("ischild"))) {
            for(String nodeId : nodeIds) {
                Node n = (Node) nodeService.get(nodeId);
                if(n != null && Grapes.isNotEmpty(n.getChildids()))
                    nodes.add(n.getChildids());
            }
        }
        contentService.updateNode(Grapes.unsplit(nodes), currentNode.getId());
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    /**
     * Creates or refreshes reference copies of one item in the given nodes. Items that are missing
     * or not published are ignored, but success is still returned.
     */
    public String reference()
    {
        if(Grapes.isEmpty(getParameter("nodeIds")))
            return json(Action.Status.FALSE, getMessageValue("cms.node_not_empty"));
        content = (Content) contentService.get(id);
        if (content != null && content.getStatus() == Content.STATUS_PUBLISH) {
            saveReferences(getParameter("nodeIds"), content);
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    /**
     * Links each selected published item to the slots listed in commendIds. Other items are
     * skipped, and success is returned in any case.
     */
    public String commend()
    {
        if(Grapes.isEmpty(getParameter("commendIds")))
            return json(Action.Status.FALSE, getMessageValue("cms.commend_not_empty"));

        String[] ids = this.ids;
        for (String id : ids) {
            content = (Content) contentService.get(id);
            if (content != null && content.getStatus() == Content.STATUS_PUBLISH) {
                saveCommends(getParameter("commendIds"), content);
            }
        }
        return json(Action.Status.TRUE, getMessageValue("global.success"));
    }

    /**
     * Picker listing of published items, newest first; any posted status or order is overridden.
     * Each row gets its model (cached by model id), a view link built from the dynamic base URL,
     * and url falling back to that link. Example: id 42 gives the base URL followed by
     * cms/show.gen?id=42.
     */
    public String choose()
    {
        Map<String, String> varMap = getParameterMap(false);
        varMap.put("status", Content.STATUS_PUBLISH+"");
        varMap.put("orderBy", "time");
        varMap.put("order", "desc");

        pager = contentService.findPager(varMap, pager);
        if(pager.getResults() != null) {
            Map<String, Object> contentModelMap = new HashMap<String, Object>();
            Model model = null;
            for(Map<String, Object> map : (List<Map<String, Object>>) (List) pager.getResults()) {
                String modelId = (String)map.get("modelId");
                if(!contentModelMap.containsKey(modelId))
                    contentModelMap.put(modelId, modelService.get(modelId));
                map.put("model", contentModelMap.get(modelId));
                String path = "cms/show.gen?id=${id}".replace("${id}", map.get("id")+"");
                map.put("view", getDynamieUrl() + path);
                if(Grapes.isEmpty(map.get("url")))
                    map.put("url", map.get("view"));
            }
        }
        setAttribute("pager", pager);
        return "choose";
    }

    /**
     * Removes one related link. relatedContentId is the item that owns the link and contentId is
     * the linked item, the same argument order saveRelated uses.
     */
    public String relatedDataDelete()
    {
        if (Grapes.isNotEmpty(getParameter("relatedContentId")) && Grapes.isNotEmpty(getParameter("contentId"))) {
            Related relatedData = relatedService.getRelatedData(getParameter("relatedContentId"), getParameter("contentId"));
            if (Grapes.isNotEmpty(relatedData))
                relatedService.delete(relatedData);
        }
        return "success";
    }

    /**
     * Removes one item from one recommendation slot and logs it on that item, with the slot given
     * as id:name. Nothing happens unless both ids are given and the link exists.
     */
    public String commendDataDelete()
    {
        String logString = "cms.content_log_uncommend";
        if (Grapes.isNotEmpty(getParameter("commendId")) && Grapes.isNotEmpty(getParameter("contentId"))) {
            CommendData commendData = commendDataService.getCommendData(getParameter("commendId"), getParameter("contentId"));
            if (Grapes.isNotEmpty(commendData)) {
                commendDataService.delete(commendData);
                StringBuffer sb = new StringBuffer();
                Commend commend = (Commend) commendService.get(getParameter("commendId"));
                Content commendContent = (Content) contentService.get(getParameter("contentId"));
                sb.append(commend.getId()).append(":").append(commend.getName());
                saveLog("commend", getMessageValue(logString, new Object[] {getLoginUser().getUsername(), sb.toString()}), commendContent);
            }
        }
        return "success";
    }

    /**
     * Places published copies of an item in other nodes. A copy passed in is first resolved to its
     * original, so every copy points at the root item. In each node an existing copy is refreshed
     * from the original; otherwise a new one is created. Only new copies appear in the log.
     * Example: n1 already holds a copy and n2 does not, so the log lists only n2:name.
     */
    private void saveReferences(String nodeIds, Content content)
    {
        if(Grapes.isEmpty(nodeIds))
            return;
        if(Grapes.isEmpty(content))
            return;
        // One timestamp serves as publishTime, and time for new rows, for all copies made in this
        // call.
        Long time = Dates.getTimeMillis();
        if (Grapes.isNotEmpty(content.getReference()))
            content = (Content) contentService.get(content.getReference());
        if (Grapes.isEmpty(content))
            return;

        Integer count = 0;
        String logString = "cms.content_log_reference";
        StringBuffer sb = new StringBuffer();
        // Unknown node ids are skipped without error.
        for(String nodeId : Grapes.split(nodeIds)) {
            currentNode = (Node) nodeService.get(nodeId);
            if(currentNode != null) {
                Content refer = contentService.getReference(currentNode.getId(), content.getId());
                if (Grapes.isNotEmpty(refer)) {
                    refer.setModelId(content.getModelId());
                    refer.setNodeId(nodeId);
                    refer.setReference(content.getId());
                    refer.setAreaId(content.getAreaId());
                    refer.setDepartmentId(content.getDepartmentId());
                    refer.setTitle(content.getTitle());
                    refer.setColor(content.getColor());
                    refer.setThumb(content.getThumb());
                    refer.setLink(content.getLink());
                    refer.setDescription(content.getDescription());
                    // Copies always get the default sort and published status, whatever the
                    // original's sort is.
                    refer.setSort(Entity.SORT);
                    refer.setStatus(Content.STATUS_PUBLISH);
                    refer.setPublishTime(time);
                    contentService.update(refer);
                } else {
                    Content con = new Content();
                    con.setModelId(content.getModelId());
                    con.setNodeId(nodeId);
                    con.setReference(content.getId());
                    con.setAreaId(content.getAreaId());
                    con.setDepartmentId(content.getDepartmentId());
                    con.setTitle(content.getTitle());
                    con.setColor(content.getColor());
                    con.setThumb(content.getThumb());
                    con.setLink(content.getLink());
                    con.setDescription(content.getDescription());
                    con.setSort(Entity.SORT);
                    con.setStatus(Content.STATUS_PUBLISH);
                    con.setPublishTime(time);
                    con.setTime(time);
                    con.setUserId(getLoginUser().getId());
                    contentService.save(con);

                    // The comma goes before every entry except the first, giving id:name,id:name.
                    if(count > 0)
                        sb.append(",");
                    sb.append(currentNode.getId()).append(":").append(currentNode.getName());
                    count++;
                }
            }
        }
        if(Grapes.isNotEmpty(sb.toString()))
            saveLog("reference", getMessageValue(logString, new Object[] {getLoginUser().getUsername(), sb.toString()}), content);
    }

    /**
     * Adds or updates the link between the item and each slot in commendIds, copying title, thumb,
     * url and sort. Existing links are refreshed without a log entry. When at least one new link
     * is made, the item's commend count is recounted and saved, and one log entry lists the new
     * slots.
     */
    private void saveCommends(String commendIds, Content content)
    {
        if(Grapes.isEmpty(commendIds))
            return;
        if(Grapes.isEmpty(content))
            return;
        Integer count = 0;
        String logString = "cms.content_log_commend";
        StringBuffer sb = new StringBuffer();
        for(String commendId : Grapes.split(commendIds)) {
            Commend commend = (Commend) commendService.get(commendId);
            if(commend != null) {
                CommendData commendData = commendDataService.getCommendData(commend.getId(), content.getId());
                if (Grapes.isNotEmpty(commendData)) {
                    commendData.setTitle(content.getTitle());
                    commendData.setThumb(content.getThumb());
                    commendData.setUrl(content.getUrl());
                    commendData.setSort(content.getSort());
                    commendDataService.update(commendData);
                } else {
                    CommendData con = new CommendData();
                    con.setCommendId(commend.getId());
                    con.setContentId(content.getId());
                    con.setTitle(content.getTitle());
                    con.setThumb(content.getThumb());
                    con.setUrl(content.getUrl());
                    con.setTime(Dates.getTimeMillis());
                    con.setSort(content.getSort());
                    commendDataService.save(con);

                    if(count > 0)
                        sb.append(",");
                    sb.append(commend.getId()).append(":").append(commend.getName());
                    count++;
                }
            }
        }
        if(Grapes.isNotEmpty(sb.toString())) {
            // The count is recomputed from stored rows rather than incremented, so links that
            // already existed are counted once.
            content.setCommend(commendDataService.getContentCommendList(content.getId()).size());
            contentService.update(content);
            saveLog("commend", getMessageValue(logString, new Object[] {getLoginUser().getUsername(), sb.toString()}), content);
        }
    }

    /**
     * Parses the pipe-separated entries in the field order written by loadCommendsAndRelated.
     * Entries whose field count differs from the checked constant are skipped. Existing links are
     * updated but keep their time; new links take their time from field 4, or now if that field is
     * not a number.
     */
    private void saveRelated(String related, Content content)
    {
        if (Grapes.isEmpty(related) || Grapes.isEmpty(content))
            return;
        Integer count = 0;
        // each entry: contentId|title|thumb|url|time|sort
        for (String data : Grapes.split(related)) {
            String[] elements = Grapes.split(data, "\\|");
            if (elements.length == Content.STATUS_PUBLISH) {
                Related relatedData = relatedService.getRelatedData(content.getId(), elements[0]);
                if (Grapes.isNotEmpty(relatedData)) {
                    relatedData.setTitle(elements[1]);
                    relatedData.setThumb(elements[2]);
                    relatedData.setUrl(elements[3]);
                    // A non-numeric sort field falls back to Content.SORT.
                    relatedData.setSort(Grapes.isInteger(elements[5], Content.SORT));
                    relatedService.update(relatedData);
                } else {
                    Related con = new Related();
                    con.setRelatedContentId(content.getId());
                    con.setContentId(elements[0]);
                    con.setTitle(elements[1]);
                    con.setThumb(elements[2]);
                    con.setUrl(elements[3]);
                    con.setTime(Grapes.isLong(elements[4], Dates.getTimeMillis()));
                    con.setSort(Grapes.isInteger(elements[5], Content.SORT));
                    relatedService.save(con);
                }
                count++;
            }
        }
    }

    /**
     * Writes one audit row per call, with the client IP, the current time and the logged-in user.
     * It reads the content's id, so it needs a non-null content.
     */
    private void saveLog(String action, String info, Content content)
    {
        ContentLog contentLog = new ContentLog();
        contentLog.setContentId(content.getId());
        contentLog.setAction(action);
        contentLog.setInfo(info);
        contentLog.setIp(Browser.getIP(getRequest()));
        contentLog.setTime(Dates.getTimeMillis());
        contentLog.setUserId(getLoginUser().getId());
        contentLogService.save(contentLog);
    }

    /**
     * Renders the item's slots and related links as li fragments with hidden inputs. The inputs
     * are named commend and related, so a resubmitted form feeds save and update, and each related
     * value uses the same pipe layout that saveRelated parses.
     */
    private void loadCommendsAndRelated(Content content)
    {
        StringBuffer commendContent = new StringBuffer();
        List<Map<String, Object>> commendList = commendDataService.getContentCommendList(content.getId());
        if(commendList != null) {
            for(Map<String, Object> map : commendList) {
                // Each slot's id and name come from a fresh commendService lookup per row.
                Commend commend = (Commend) commendService.get((String)map.get("commendId"));
                commendContent.append("<li>");
                commendContent.append("<input type=\"hidden\" name=\"commend\" id=\"commend_").append(commend.getId()).append("\" value=\"").append(commend.getId()).append("\"/>");
                commendContent.append("<i class=\"delete\"></i>").append(commend.getName()).append("");
                commendContent.append("</li>");
            }
        }
        setAttribute("commendLi", commendContent.toString());

        StringBuffer relatedContent = new StringBuffer();
        List<Related> relatedList = relatedService.getRelatedList(content.getId());
        if(relatedList != null) {
            for(Related related : relatedList) {
                String value = related.getContentId() +"|"+ related.getTitle() +"|"+ related.getThumb() +"|"+ related.getUrl() +"|"+ related.getTime() +"|"+ related.getSort();
                relatedContent.append("<li>");
                relatedContent.append("<input type=\"hidden\" name=\"related\" id=\"related_").append(related.getContentId()).append("\" contentId=\"").append(related.getContentId()).append("\" value=\"").append(value).append("\"/>");
                relatedContent.append("<i class=\"delete\"></i><a href=\"").append(related.getUrl()).append("\" target=\"_blank\">").append(related.getTitle()).append("</a>");
                relatedContent.append("</li>");
            }
        }
        setAttribute("relatedLi", relatedContent.toString());
    }

    /**
     * Returns a comma-separated list of action names that always starts with view, chosen by
     * status, lock flag and permissions; a null map yields null. A missing or non-numeric status
     * counts as removed. Example: a removed row gives a platform admin
     * view,edit,restore,delete,note,comment,logger, and anyone else just view.
     */
    private String buildMenu(Map<String, Object> map, NodeAllow nodeAllow, boolean isPlatAdmin)
    {
        if(map == null)
            return null;
        Integer status = Grapes.isInteger(map.get("status")+"", Content.STATUS_REMOVE);
        StringBuffer menu = new StringBuffer("view");
        if(status > Content.STATUS_REMOVE) {
            if(status > Content.STATUS_DRAFT) {
                // Only an isLock of exactly 0 gives the editing actions; a missing isLock is
                // treated as locked.
                if((map.get("isLock") != null) && ((Integer)map.get("isLock") == 0)) {
                    menu.append(",edit,move,copy,note,comment");

                    if(isPlatAdmin)
                        menu.append(",lock");
                    if(status == Content.STATUS_DRAFT || status == Content.STATUS_REJECT)
                        menu.append(",audit,delete");
                    // Rows in review offer pass and reject only to platform admins or admins with
                    // showReview 1.
                    if(status == Content.STATUS_REVIEW && (isPlatAdmin || (nodeAllow != null && nodeAllow.getShowReview() == 1)))
                        menu.append(",pass,reject");
                    // Published rows offer reference and html to everyone shown the menu, and
                    // remove only to reviewers.
                    if(status == Content.STATUS_PUBLISH) {
                        menu.append(",reference,html");
                        if(isPlatAdmin || (nodeAllow != null && nodeAllow.getShowReview() == 1))
                            menu.append(",remove");
                    }
                } else if(isPlatAdmin) {
                    menu.append(",unlock");
                }

                if(isPlatAdmin)
                    menu.append(",keyword,version");
            } else {
                // Rows above removed but at or below draft get only edit, copy and delete.
                menu.append(",edit,copy,delete");
            }
        } else {
            if(isPlatAdmin)
                menu.append(",edit,restore,delete,note,comment");
        }

        // The logger action is added for platform admins at every status.
        if(isPlatAdmin)
            menu.append(",logger");
        return menu.toString();
    }

    /**
     * Builds the item's extra fields from the key[] and value[] arrays, matched by index. Blank
     * keys are skipped and submission order is kept. A repeated key keeps its first position but
     * takes the last value. Example: keys a, blank, a with values 1, 2, 3 give {a=3}.
     */
    private void fillVarMap(Content content)
    {
        if(Grapes.isEmpty(content))
            return;
        String[] key = getParameterValues("key[]");
        String[] value = getParameterValues("value[]");
        Map<String, String> varMap = new LinkedHashMap<String, String>();
        if (Grapes.isNotEmpty(key)) {
            for(int i = 0 ; i< key.length; i++){
                if(Grapes.isEmpty(key[i]))
                    continue;
                varMap.put(key[i], value[i]);
            }
        }
        content.setVarMap(varMap);
    }
}
