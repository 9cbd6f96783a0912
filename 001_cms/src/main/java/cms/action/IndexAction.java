/*
 * Renders the site home page unless subdomain mapping is switched on and cms.domain.parent is set.
 * In that case, a request whose server name has more than two labels, at least as many as the
 * configured host, and a first label other than www is checked: for example, sports on a
 * three-label host. It is forwarded to the node with that alias when Grapes.inArray of
 * cms.domain.parent and the node's parent id is not -1.
 */
package cms.action;

import cms.entity.Node;
import cms.service.NodeService;
import cms.util.CMSCommon;

import fire.FireImpl;

import grapes.Grapes;

/**
 * <p>
 * 系统 首页 Action
 */
public class IndexAction extends BaseView {

    private NodeService nodeService = (NodeService) FireImpl.getServiceImpl("cms", "nodeServiceImpl");

    public String execute() {
    	if(Grapes.isBoolean(this.getConfig("cms.domain@status"), false)){
    		
        	final String idParent = this.getConfig("cms.domain.parent");
        	
        	if(Grapes.isNotEmpty(idParent)){
	    		final String[] two = this.getHost().split("\\.");
	    		final String serverName = this.getRequest().getServerName().toLowerCase();
	    		final String[] one = serverName.split("\\.");
	    		
	    		final int index = 0;
	    		final int length2 = two.length;
	    		final int length1 = one.length;
	    		if(length1 > 2 && length1 >= length2 && Grapes.isNotEmpty(one[index])){
	    			if(!one[index].equals("www")){
	    				
	    	    		Node node = nodeService.get("alias", one[index]);
	    	    		if(Grapes.isNotEmpty(node) && Grapes.inArray(idParent, node.getParentId()) != -1)
	    	    			return this.forward("/cms/node.gen?id="+node.getId());
	    			}
	    		}
        	}
    	}

    	this.setTemplate(CMSCommon.getIndexTemplate());
        return HTML;
    }
}
