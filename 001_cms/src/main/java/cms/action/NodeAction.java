/*
 * Shows a content node page and counts its page views. execute rejects missing, unknown or hidden
 * nodes and may redirect nodes under the configured parents to their own domain. Otherwise it
 * renders the node's own template. update adds one to the pv counter and replies with JSON.
 */
package cms.action;

import cms.entity.Node;
import cms.service.NodeService;

import fire.FireImpl;

import grapes.Grapes;

import java.util.regex.Matcher;

/**
 * <p>
 * 系统 栏目 Action
 */
public class NodeAction extends BaseView {

    private Node node;
    private NodeService nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");

    @Override
    protected void end(){
    	// The model map is exposed to every view except the JSON update call.
    	if(!"update".equalsIgnoreCase(this.getActionUri().getMethodName())){
    		this.setAttribute("model", this.getModelMap());
    	}
        super.end();
    }

    public String execute() {
    	if (Grapes.isEmpty(this.id)) {
            this.addActionError(this.getMessageValue("global.id_not_empty"));
            return ERROR;
        }

    	node = nodeService.get(this.id);

    	if (this.node == null) {
            this.addActionError(this.getMessageValue("global.data_not_exist"));
            return ERROR;
        }

        if (Grapes.getBoolean(this.node.getIsHide())) {
        	this.addActionError(this.getMessageValue("cms.node_is_disabled"));
            return ERROR;
        }
        
    	// Forwarded requests skip this block, so a page IndexAction forwarded here from a
    	// subdomain is rendered instead of being redirected again.
    	if(Grapes.isBoolean(this.getConfig("cms.domain@status"), false) && !this.isForward()){
        	final String idParent = this.getConfig("cms.domain.parent");
        	final String domainRedirectPattern = this.getConfig("cms.domain.redirect");
        	
        	if(Grapes.isNotEmpty(idParent) && Grapes.isNotEmpty(domainRedirectPattern)){
        		
	    		if(Grapes.inArray(idParent, this.node.getParentId()) != -1){
	    			// quoteReplacement makes a dollar sign or backslash in the alias literal, and
	    			// the alias replaces every ${alias} in the pattern.
	    			return this.redirect(domainRedirectPattern.replaceAll("\\$\\{alias\\}", Matcher.quoteReplacement(this.node.getAlias())));
	    		}
        	}
    	}

        this.setAttribute("node", this.node);

        this.setTemplate(node.getTemplate());
        return HTML;
    }

    public String update(){
    	
		if(Grapes.isEmpty(this.getParameter("id"))){
			return json(Status.FALSE, this.getMessageValue("global.id_not_empty"));
		}
		
		if(Grapes.isEmpty(this.getParameter("genre"))){
			return json(Status.FALSE, this.getMessageValue("global.parameter_not_empty"));
		}
		
		// The class lock makes the read, increment and write of pv happen one request at a time
		// within this JVM. For example, pv 41 becomes 42, and 42 is returned.
		synchronized (NodeAction.class) {
		node = nodeService.get(this.id);
		
		if(node == null){
			return json(Status.FALSE, this.getMessageValue("global.data_not_exist"));
		}
		
		Integer total = 0;
		
		if("pv".equals(this.getParameter("genre"))){
			total = node.getPv() +1;
			node.setPv(total);
			
			nodeService.update(node);
		}else{
			return json(Status.FALSE, this.getMessageValue("global.parameter_error"));
		}
		
		return json(Status.TRUE, this.getMessageValue("global.success"), total);
		}
    }
}
