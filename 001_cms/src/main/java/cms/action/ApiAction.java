/*
 * Serves content and tree data to front-end pages. execute turns request parameters into a query
 * map for the content service and pages the published results. It reshapes each row into a small
 * map with a formatted time and a resolved URL, then returns the rows as JSON or through an RSS
 * template. The *JSON methods load one level of a node, department, dictionary or area tree: the
 * children of the entity named by id or, in most of them, the roots. Each entry is flattened into
 * a map for JSON output. The *Tree methods only place the entity named by pid on the page and
 * choose a dialog template.
 */
package cms.action;

import cms.entity.Content;
import cms.entity.Node;
import cms.service.ContentService;
import cms.service.NodeService;
import cms.util.CMSCommon;

import fire.FireImpl;

import grapes.Dates;
import grapes.Grapes;
import grapes.pack.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.entity.Area;
import ixnolia.entity.Department;
import ixnolia.entity.Dictionary;
import ixnolia.service.DictionaryService;

/**
 * 数据接口
 */
@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
public class ApiAction extends BaseView{
    //服务类
    private NodeService    nodeService    = (NodeService)FireImpl.getServiceImpl("cms", "nodeServiceImpl");
    private ContentService contentService = (ContentService)FireImpl.getServiceImpl("cms", "contentServiceImpl");
    // Set by execute when an id parameter is given, and read again when the feed's node info is
    // filled in; null when no id is given or none matches.
    private Node           node;
    // Obtained with a single argument, unlike the cms services above, which also pass the module
    // name.
    private DictionaryService dictionaryService = (DictionaryService)FireImpl.getServiceImpl("dictionaryServiceImpl");

	public String execute(){
	    // html switches URLs from dynamic links to static addresses built from node URL rules; it
	    // defaults to false.
	    boolean html = Grapes.isBoolean(this.getParameter("html"), false);
	    //栏目信息
	    Map<String, Object> result = new HashMap<String, Object>();
        // Default feed title for the newest content; it is replaced by the pv title when pv is
        // requested, and then by the node name when a node is found.
        result.put("name", getMessageValue("cms.api_content_new_name"));
        //设置查询参数
	    Map<String,String> sql = new HashMap<String,String>();
	    // 设置查询地址
	    sql.put("reference", this.getParameter("re"));
	    // Only published content is queried; re is copied straight into the query map as
	    // reference.
	    sql.put("status",Content.STATUS_PUBLISH+"");
	    sql.put("orderBy","sort asc, publish_time");
	    if(Grapes.isNotEmpty(this.getParameter("id"))){
	        // A hidden node (isHide 1) or an id that matches nothing leaves the query unrestricted
	        // by node.
	        node = (Node)nodeService.get(id);
	        // 验证节点是否为空，且未隐藏
            if(Grapes.isNotEmpty(node) && node.getIsHide().intValue() != 1){
              //放入查询结果
                sql.put("nodeId",node.getId());
                // 是否包括子栏目内容
                if(Grapes.getBoolean(this.getParameter("child")) && Grapes.isNotEmpty(node.getChildids())){
                    // With child=true and a non-empty child id list, nodeIds replaces nodeId, so
                    // the query spans the ids in that list instead of the single node.
                    sql.put("nodeIds", node.getChildids());
                    sql.remove("nodeId");
                }
            }
	    }
	    // 设置var自定义参数 
	    if(Grapes.isNotEmpty(this.getParameter("varkey")) && Grapes.isNotEmpty(this.getParameter("varval"))){
	        // Builds a LIKE pattern that matches one JSON pair inside the content's var text:
	        // varkey=color and varval=red give %"color":"red"%.
	        sql.put("var","%\""+getParameter("varkey")+"\":\""+getParameter("varval")+"\"%");
	    }
	    // 是否读取pv
        if(Grapes.isNotEmpty(this.getParameter("pv"))){
           result.put("name", getMessageValue("cms.api_content_pv_name"));
           // Any pv parameter switches to the most-viewed list. Its integer value, with 20 as the
           // default, goes into the query, and ordering becomes pv descending, then publish time.
           sql.put("pv",Grapes.isInteger(this.getParameter("pv"), 20)+"");
           sql.put("orderBy","pv desc, publish_time");
        }
        //设置时间格式
        String pattern = this.getParameter("pattern");
        if(Grapes.isEmpty(pattern)){
            pattern = "yyyy-MM-dd HH:mm:ss"; 
        }
        if(Grapes.isNotEmpty(node)){
            result.put("id",node.getId());
            result.put("name",node.getName());
            result.put("description",node.getDescription());
            result.put("url",node.getUrl());
            // An empty node URL falls back to the node's view address. With html=true it falls
            // back instead to a static address built from the node's psn, URL rule, rule map and
            // parent chain.
            if(Grapes.isEmpty(result.get("url"))){
                result.put("url",node.getView());
                // 生成静态是判断是否生成html
                if(html){
                    List<Node> parents = nodeService.getParentList(node);
                    result.put("url", CMSCommon.getFormatUrl(node.getPsn(), node.getUrlRule(), CMSCommon.ruleRegister(node), parents));
                }
            }
        }
        
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // 分页
        int ps = Grapes.isInteger(this.getParameter("ps"), 20);
        // Page size defaults to 20 and page number to 0; both are set on the shared pager before
        // the query, which returns the filled pager.
        int pn = Grapes.isInteger(this.getParameter("pn"), 0);
        pager.setPageSize(ps);
        pager.setPageNumber(pn);
        pager = contentService.findPager(sql, pager);
        // 判断查询内容
        if(pager.getResults() != null){
            List<Map<String, Object>> contents = null;
            // 判断翻页
            if(pn <= pager.getPageCount()){
                // Rows are read only when pn is within the page count, so a page past the last
                // yields an empty list while total and count are still reported.
                contents = (List<Map<String, Object>>)pager.getResults();
            }
            if(Grapes.isNotEmpty(contents)){
                 // Per-request caches keyed by node id, so each node and its parent list are
                 // loaded once however many rows share the node. An id with no node is cached as
                 // null and is not looked up again.
                 Map<String,Node> nodes = new HashMap<String,Node>();
                 Map<String,List<Node>> parentNodes = new HashMap<String,List<Node>>();
                 Node currentnode = null;
                 List<Node> currentnodes = null;
                 // Each row is copied into a fresh map with a fixed set of keys, so only those
                 // fields reach the output.
                 for(Map<String, Object> map : contents){
                     Map<String, Object> temp = new HashMap<String, Object>();
                     temp.put("id",map.get("id"));  
                     temp.put("title",map.get("title"));  
                     temp.put("thumb",map.get("thumb"));  
                     temp.put("description",map.get("description"));
                     temp.put("source",map.get("source"));  
                     temp.put("url",map.get("url"));
                     temp.put("pv",map.get("pv"));
                     try{
                         // Any exception here, such as a ClassCastException from a publishTime
                         // that is not a Long, leaves time null instead of failing the request.
                         temp.put("time",Dates.parseString((Long)map.get("publishTime"), pattern));
                     }catch(Exception e){
                         temp.put("time",null);
                     }
                     // 获取URL外部不设置
                     if(Grapes.isEmpty(temp.get("url"))){
                         // 如果URL为空生成静态为现实URL为空则生成动态地址
                         temp.put("url",this.getDynamieUrl()+"cms/show.gen?id=${id}".replaceAll("\\$\\{id\\}", map.get("id") + ""));
                         // 判断是否生成静态
                         if(html){
                             // The dynamic link set just above (id 42 gives the dynamic prefix
                             // plus cms/show.gen?id=42) stays when html is false or the row's node
                             // is not found.
                             String nodeId = (String)map.get("nodeId");
                             // 判断节点是否改变
                             if(!nodes.containsKey(nodeId)){
                                 nodes.put(nodeId, (Node)nodeService.get(nodeId));
                             }
                             currentnode = nodes.get(nodeId);
                             //判断父节点是否存在
                             if(currentnode != null && !parentNodes.containsKey(nodeId)){
                                 parentNodes.put(nodeId, nodeService.getParentList(currentnode));
                             }
                             currentnodes = parentNodes.get(nodeId);
                             // 获取节点别名
                             if(Grapes.isNotEmpty(currentnode)){
                                 // alias and dateline are written into the row map itself because
                                 // that map is passed as the rule values to getFormatUrl; dateline
                                 // copies publishTime.
                                 map.put("alias",currentnode.getAlias());
                             }
                             // 添加时间特殊处理
                             if(Grapes.isNotEmpty(map.get("publishTime"))){
                                 map.put("dateline", map.get("publishTime"));
                             }
                             // 生成url
                             if(currentnode != null){
                                 // Content rows use getUrlRuleShow with the row map as values,
                                 // while node URLs use getUrlRule with
                                 // CMSCommon.ruleRegister(node).
                                 temp.put("url", CMSCommon.getFormatUrl(currentnode.getPsn(), currentnode.getUrlRuleShow(), map, currentnodes));
                             }
                         }
                     }
                     // 自定义属性处理
                     if(Grapes.getBoolean(this.getParameter("varMap"))){
                        // With varMap=true the row's var text is parsed as JSON. Empty text or a
                        // parse failure yields an empty map, so the key is still present.
                        Map<String, Object> varMap = new HashMap<String, Object>();
                        if(Grapes.isNotEmpty(map.get("var"))){
                            try{
                                varMap = JSON.toObject((String)map.get("var"), Map.class);
                            }catch(Exception e){
                            }
                        }
                        temp.put("varMap", varMap);
                     }
                     // 是否需要添加栏目
                     if(Grapes.getBoolean(this.getParameter("node"))){
                         Map<String, Object> nodeMap = new HashMap<String, Object>();
                         if(Grapes.isNotEmpty(map.get("nodeId"))){
                             // With node=true the row's node is loaded again for each row,
                             // separately from the html caches. It is summarized as id, name,
                             // thumb and URL, with the same URL fallback as the feed node; a
                             // missing node gives an empty map.
                             Node cnode = (Node)nodeService.get(map.get("nodeId")+"");
                             if(Grapes.isNotEmpty(cnode)){
                                 nodeMap.put("id", cnode.getId());
                                 nodeMap.put("name", cnode.getName());
                                 nodeMap.put("thumb", cnode.getThumb());
                                 nodeMap.put("url", cnode.getUrl());
                                 if(Grapes.isEmpty(nodeMap.get("url"))){
                                     nodeMap.put("url", cnode.getView());
                                     // 生成静态是判断是否生成html
                                     if(html){
                                         List<Node> parents = nodeService.getParentList(cnode);
                                         nodeMap.put("url", CMSCommon.getFormatUrl(cnode.getPsn(), cnode.getUrlRule(), CMSCommon.ruleRegister(cnode), parents));
                                     }
                                 }
                             }
                         }
                         temp.put("node", nodeMap);
                     }
                     list.add(temp);
                 }
            }
        }
        // Paging totals come from the pager even when no rows were returned.
        Map<String, Object> pageMap = new HashMap<String, Object>();
        pageMap.put("total", pager.getTotalCount());
        pageMap.put("count", pager.getPageCount());
        
        // type=json in any letter case returns node, page and list as one JSON object; any other
        // value renders the same three as attributes through the RSS template.
        if(Grapes.isNotEmpty(this.getParameter("type")) && "json".equalsIgnoreCase(this.getParameter("type"))){
            Map<String, Object> mp = new HashMap<String, Object>();
            mp.put("node", result);
            mp.put("page", pageMap);
            mp.put("list", list);
            return json(mp);
        }
        
        // 数据放入上下文
        this.setAttribute("node", result);
        this.setAttribute("page", pageMap);
        this.setAttribute("list", list);
        this.setTemplate("api/rss.jsp");
		return "html";
	}
	
	/**
	 * 按json返回节点数据
	 * @return 结果
	 */
	public String nodesJSON(){
	    // Lists the children of the node named by id via getChildrenList(node, true, false); with
	    // no id or an unknown id it returns an empty JSON array.
	    List<Map<String,Object>> treeNodes = new ArrayList<Map<String,Object>>();// 用于输出的树数据
	    List<Node> treeChild = null;//树子节点列表
	    Node parentNode = null;//父节点
	    if(Grapes.isNotEmpty(this.id)){
	        parentNode = (Node)nodeService.get(this.id);
	    }
	    // 构造节点数据
	    if(parentNode != null){
	        treeChild = this.nodeService.getChildrenList(parentNode,true,false);
        }
	    //节点不为空
	    if(treeChild != null){
	        String model = this.getParameter("model");
	        // genre defaults to the contribute genre. Leaf nodes whose model value lacks the
	        // requested model are dropped. The genre test then keeps every node for the all genre,
	        // only nodes whose isContribute is not 0 for the contribute genre, and no node for any
	        // other genre value.
	        String genre = Grapes.isEmpty(this.getParameter("genre"))?Node.GENRE_CONTRIBUTE:this.getParameter("genre");
	        for(Node temp : treeChild){
	            // 父节点不判断
	            if(temp.getIsParent() == 0 && Grapes.isNotEmpty(model) && Grapes.indexOf(temp.getModel(), model) < 0) continue;
	            // 非全部类型时只保留可投稿节点
	            if(!Node.GENRE_ALL.equals(genre) && (!Node.GENRE_CONTRIBUTE.equals(genre) || temp.getIsContribute()==0)) continue;
	            // 实例返回
	            Map<String,Object> n = new HashMap<String,Object>();
	            n.put("id", temp.getId());
	            n.put("pid", temp.getParentId());
	            n.put("name", temp.getName());
	            n.put("path", temp.getPath());
	            n.put("isParent", Grapes.getBoolean(temp.getIsParent()));
	            // This endpoint names the hidden flag isHidden, while the other tree endpoints use
	            // isHide.
	            n.put("isHidden", Grapes.getBoolean(temp.getIsHide()));
	            n.put("sort", temp.getSort());
	            n.put("alias", temp.getAlias());
	            treeNodes.add(n);
	        }
	    }
	    return this.json(treeNodes);
	}
	/**
     * 按json返回部门数据
     * @return 结果
     */
    public String depasJSON(){
        // Children of the department named by id via getChildrenList(parent, true, false); an
        // absent or unknown id returns an empty array, and no model or genre filter applies.
        List<Map<String,Object>> treeNodes = new ArrayList<Map<String,Object>>();// 用于输出的树数据
        List<Department> treeChild = null;//树子节点列表
        Department parentNode = null;//父节点
        if(Grapes.isNotEmpty(this.id)){
            parentNode = (Department)departmentService.get(this.id);
        }
        // 构造节点数据
        if(parentNode != null){
            treeChild = this.departmentService.getChildrenList(parentNode,true,false);
        }
        //节点不为空
        if(treeChild != null){
             for(Department temp : treeChild){
                // 实例返回
                Map<String,Object> n = new HashMap<String,Object>();
                n.put("id", temp.getId());
                n.put("pid", temp.getParentId());
                n.put("name", temp.getName());
                n.put("path", temp.getPath());
                n.put("isParent", Grapes.getBoolean(temp.getIsParent()));
                n.put("isHide", Grapes.getBoolean(temp.getIsHide()));
                n.put("sort", temp.getSort());
                n.put("fullname", temp.getFullname());
                treeNodes.add(n);
            }
        }
        return this.json(treeNodes);
    }
	/**
     * 按json返回节点数据
     * @return 结果
     */
    public String nodeJSON(){
        // Like nodesJSON but with getChildrenList(parent, false, false); a missing or unknown id
        // falls back to the root nodes. The same model and genre filters apply.
        List<Map<String,Object>> treeNodes = new ArrayList<Map<String,Object>>();// 用于输出的树数据
        List<Node> treeChild = null;//树子节点列表
        Node parentNode = null;//父节点
        if(Grapes.isNotEmpty(this.id)){
            parentNode = (Node)nodeService.get(this.id);
        }
        // 构造节点数据
        if(parentNode != null){
            treeChild = this.nodeService.getChildrenList(parentNode,false,false);
        }else{
            treeChild = this.nodeService.getRootList();// 根节点
        }
        //节点不为空
        if(treeChild != null){
            String model = this.getParameter("model");
            String genre = Grapes.isEmpty(this.getParameter("genre"))?Node.GENRE_CONTRIBUTE:this.getParameter("genre");
            for(Node temp : treeChild){
                // 父节点不判断
                if(temp.getIsParent() == 0 && Grapes.isNotEmpty(model) && Grapes.indexOf(temp.getModel(), model) < 0) continue;
                // 非全部类型时只保留可投稿节点
                if(!Node.GENRE_ALL.equals(genre) && (!Node.GENRE_CONTRIBUTE.equals(genre) || temp.getIsContribute()==0)) continue;
                // 实例返回
                Map<String,Object> n = new HashMap<String,Object>();
                n.put("id", temp.getId());
                n.put("pid", temp.getParentId());
                n.put("name", temp.getName());
                n.put("path", temp.getPath());
                n.put("isParent", Grapes.getBoolean(temp.getIsParent()));
                n.put("isHide", Grapes.getBoolean(temp.getIsHide()));
                n.put("sort", temp.getSort());
                n.put("alias", temp.getAlias());
                treeNodes.add(n);
            }
        }
        return this.json(treeNodes);
    }
    /**
     * 按json返回属性数据
     * @return 结果
     */
    public String dictJSON(){
        // Dictionary entries one level at a time: the children of id, or the roots when id is
        // absent or unknown; each entry carries its value.
        List<Map<String,Object>> treeNodes = new ArrayList<Map<String,Object>>();// 用于输出的树数据
        List<Dictionary> treeChild = null;//树子节点列表
        Dictionary parentNode = null;//父节点
        if(Grapes.isNotEmpty(this.id)){
            parentNode = (Dictionary)dictionaryService.get(this.id);
        }
        // 构造节点数据
        if(parentNode != null){
            treeChild = this.dictionaryService.getChildrenList(parentNode,false,false);
        }else{
            treeChild = this.dictionaryService.getRootList();// 根节点
        }
        //节点不为空
        if(treeChild != null){
            for(Dictionary temp : treeChild){
                // 实例返回
                Map<String,Object> n = new HashMap<String,Object>();
                n.put("id", temp.getId());
                n.put("pid", temp.getParentId());
                n.put("name", temp.getName());
                n.put("path", temp.getPath());
                n.put("isParent", Grapes.getBoolean(temp.getIsParent()));
                n.put("isHide", Grapes.getBoolean(temp.getIsHide()));
                n.put("sort", temp.getSort());
                n.put("value", temp.getValue());
                treeNodes.add(n);
            }
        }
        return this.json(treeNodes);
    }
    /**
     * 按json返回部门数据
     * @return 结果
     */
    public String depaJSON(){
        // Departments one level at a time, with the same root fallback as nodeJSON and no
        // filtering; each entry carries its fullname.
        List<Map<String,Object>> treeNodes = new ArrayList<Map<String,Object>>();// 用于输出的树数据
        List<Department> treeChild = null;//树子节点列表
        Department parentNode = null;//父节点
        if(Grapes.isNotEmpty(this.id)){
            parentNode = (Department)departmentService.get(this.id);
        }
        // 构造节点数据
        if(parentNode != null){
            treeChild = this.departmentService.getChildrenList(parentNode,false,false);
        }else{
            treeChild = this.departmentService.getRootList();// 根节点
        }
        //节点不为空
        if(treeChild != null){
            for(Department temp : treeChild){
                // 实例返回
                Map<String,Object> n = new HashMap<String,Object>();
                n.put("id", temp.getId());
                n.put("pid", temp.getParentId());
                n.put("name", temp.getName());
                n.put("path", temp.getPath());
                n.put("isParent", Grapes.getBoolean(temp.getIsParent()));
                n.put("isHide", Grapes.getBoolean(temp.getIsHide()));
                n.put("sort", temp.getSort());
                n.put("fullname", temp.getFullname());
                treeNodes.add(n);
            }
        }
        return this.json(treeNodes);
    }
    /**
     * 按json返回区域数据
     * @return 结果
     */
    public String areaJSON(){
        // Areas one level at a time, with the same root fallback, adding each area's display
        // field.
        List<Map<String,Object>> treeNodes = new ArrayList<Map<String,Object>>();// 用于输出的树数据
        List<Area> treeChild = null;//树子节点列表
        Area parentNode = null;//父节点
        if(Grapes.isNotEmpty(this.id)){
            parentNode = (Area)areaService.get(this.id);
        }
        // 构造节点数据
        if(parentNode != null){
            treeChild = this.areaService.getChildrenList(parentNode,false,false);
        }else{
            treeChild = this.areaService.getRootList();// 根节点
        }
        //节点不为空
        if(treeChild != null){
            for(Area temp : treeChild){
                // 实例返回
                Map<String,Object> n = new HashMap<String,Object>();
                n.put("id", temp.getId());
                n.put("pid", temp.getParentId());
                n.put("name", temp.getName());
                n.put("path", temp.getPath());
                n.put("isParent", Grapes.getBoolean(temp.getIsParent()));
                n.put("isHide", Grapes.getBoolean(temp.getIsHide()));
                n.put("sort", temp.getSort());
                n.put("display", temp.getDisplay());
                treeNodes.add(n);
            }
        }
        return this.json(treeNodes);
    }
    /**
     * 栏目树对话框
     * @return 结果
     */
    public String nodeTree(){
        // Without pid the tree attribute is left unset and the dialog template is rendered anyway;
        // the other three dialogs follow the same pattern.
        if(Grapes.isNotEmpty(this.getParameter("pid"))){
            this.setAttribute("tree", nodeService.get(this.getParameter("pid")));
        }
        this.setTemplate("api/node_tree.jsp");
        return "html";
    }
    /**
     * 属性树对话框
     * @return 结果
     */
    public String dictTree(){
        if(Grapes.isNotEmpty(this.getParameter("pid"))){
            this.setAttribute("tree", dictionaryService.get(this.getParameter("pid")));
        }
        this.setTemplate("api/dict_tree.jsp");
        return "html";
    }
    /**
     * 部门树对话框
     * @return 结果
     */
    public String depaTree(){
        if(Grapes.isNotEmpty(this.getParameter("pid"))){
            this.setAttribute("tree", departmentService.get(this.getParameter("pid")));
        }
        this.setTemplate("api/depa_tree.jsp");
        return "html";
    }
    /**
     * 区域树对话框
     * @return 结果
     */
    public String areaTree(){
        if(Grapes.isNotEmpty(this.getParameter("pid"))){
            this.setAttribute("tree", areaService.get(this.getParameter("pid")));
        }
        this.setTemplate("api/area_tree.jsp");
        return "html";
    }
}
