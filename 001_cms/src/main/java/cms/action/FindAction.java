/*
 * Handles the public search pages. begin runs before each handler: it copies the request
 * parameters into a mutable map, strips markup, quotes and line breaks from the keyword, and
 * records keywords of two or more characters. search then queries published content with that map,
 * optionally limited to a node. It decorates each hit with parsed extra fields, view and link
 * URLs, and its node and top-level node.
 */
package cms.action;

import cms.entity.Content;
import cms.entity.Model;
import cms.entity.Node;
import cms.service.ContentService;
import cms.service.ModelService;
import cms.service.NodeService;
import cms.service.SearchwordService;

import fire.FireImpl;

import grapes.Grapes;
import grapes.pack.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Search Action
 */
public class FindAction extends BaseView {

    private Map<String, String> params;

    private String keyword;
    private Node node;
    
    private NodeService nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");
    private ContentService contentService = (ContentService) FireImpl.getServiceImpl("cms", "contentServiceImpl");
    private ModelService modelService = (ModelService) FireImpl.getServiceImpl("cms", "modelServiceImpl");
    private SearchwordService searchwordService = (SearchwordService) FireImpl.getServiceImpl("cms", "searchwordServiceImpl");

    @Override
    protected boolean begin() {
        boolean result = super.begin();
        if (!result) return result;

        // Working on a copy means the keyword rewrite and the filters added later do not change
        // the map returned by getParamxMap.
        params = new HashMap<>(this.getParamxMap());

        keyword = params.get("keyword");
        if (Grapes.isNotEmpty(keyword)) {
        	keyword = Grapes.filter(keyword, "<[^>]+>"); // 清除 html 标签
    		keyword = Grapes.filter(keyword, "['|\"]"); // 清除 ' "
    		keyword = Grapes.filter(keyword, "\\u3000|null|\\&nbsp;"); // 全角空格（\u3000）,null,转换后的空格（&nbsp;）
    		keyword = Grapes.filter(keyword, "\\s\\n"); // 清除换行
    		keyword = Grapes.filter(keyword, "\\s*\\n"); // 清除换行
    		params.put("keyword", keyword);

    		// One-character keywords are still searched but are not recorded through
    		// searchwordService.updates.
    		if(keyword.length() >= 2){
    			searchwordService.updates(keyword, "默认");
    		}
        }
        return true;
    }

    @Override
    protected void end() {
        super.end();
    }

    public String execute() {
    	this.setTemplate("find.jsp");
    	return HTML;
    }
    
    public String search(){
    	
        // The template is set before the keyword checks, so an empty or blank keyword still
        // renders the search page, just without a pager.
        this.setTemplate("find_search.jsp");
    	if(Grapes.isEmpty(keyword)) 
    		return HTML;
    	
    	if(Grapes.isEmpty(keyword.trim())) 
    		return HTML;
    	
    	List<Model> list = new ArrayList<>();

        if(Grapes.isNotEmpty(params.get("nodeId"))){
        	node = nodeService.get(params.get("nodeId"));
        	if(node != null){

        		// The models offered on the page come from the keys of the node's model map, and
        		// nodeIds taken from getIdChildids then narrows the query.
        		for(String key: node.getModelMap().keySet()){
        			list.add(modelService.get(key));
        		}

        		params.put("nodeIds", node.getIdChildids());
        	}
        	
        	// This is set even when the id matched no node; in that case modelList stays empty and
        	// nodeIds is not added.
        	this.setAttribute("node", node);
        }else{
        	list = modelService.getList(0);
        }
        this.setAttribute("modelList", list);
        
        // Status is forced after the request parameters are copied, so only published content is
        // queried.
        params.put("status", Content.STATUS_PUBLISH + "");

        pager = contentService.findPager(params, pager);

        if(pager.getResults() != null){

            Map<String, Node> nodeCache = new HashMap<String, Node>();
            Node node = null;

            List<Map<String, Object>> datas = pager.getResults();
            if(Grapes.isNotEmpty(datas)){

                Map<String, String> var = null;
                for(Map<String, Object> item: datas){
                	
                	// 处理 var 扩展参数
                	var = null;
                	if(Grapes.isNotEmpty(item.get("var"))){
                    	try{
                            // Malformed var JSON is caught and leaves varMap null rather than
                            // failing the whole page.
                            var = (Map<String, String>) JSON.toObject((String)item.get("var"), Map.class);
                    	} catch(Exception e){
                    		var = null;
                    	}
                    }
                	item.put("varMap", var);
                	
                	if(Grapes.isEmpty(item.get("view")))
                		item.put("view", getDynamieUrl() + "cms/show.gen?id=${id}".replaceAll("\\$\\{id\\}", item.get("id")+ ""));

                	if(Grapes.isEmpty(item.get("url"))){
                		item.put("url", item.get("view"));
                	}
                	
                	final String nodeId = (String)item.get("nodeId");
                	
                	node = null;
                	// Nodes are cached for this page, missing ones included, so each nodeId and
                	// each topId is looked up once.
                	if(!nodeCache.containsKey(nodeId)){
                		node = nodeService.get(nodeId);
                		nodeCache.put(nodeId, node);
                	}else{
                		node = nodeCache.get(nodeId);
                	}
                	
                	if(Grapes.isNotEmpty(node)){
                		if(!nodeCache.containsKey(node.getTopId()))
                			nodeCache.put(node.getTopId(), nodeService.get(node.getTopId()));
                		item.put("node", nodeCache.get(node.getId()));
                		item.put("nodeTop", nodeCache.get(node.getTopId()));
                	}
                }
            }
        }
        
        this.setAttribute("pager", pager);
    	
    	return HTML;
    }
}
