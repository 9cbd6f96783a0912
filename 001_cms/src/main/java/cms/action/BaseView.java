/*
 * Base for the cms views: extends the user center with a lookup of all content models by id and a
 * template setter that adds the cms template prefix.
 */
package cms.action;

import cms.entity.Model;
import cms.service.ModelService;
import cms.util.CMSCommon;

import fire.FireImpl;

import grapes.Grapes;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixnolia.action.UserCenter;

/**
 * 基本UserView
 */
@SuppressWarnings("unchecked")
public class BaseView extends UserCenter{
    private ModelService modelService = (ModelService) FireImpl.getServiceImpl("cms", "modelServiceImpl");
    
    /**
     * An empty or missing model list gives an empty map; a later model with the same id replaces
     * an earlier one.
     */
    protected Map<String,Model> getModelMap(){
        Map<String,Model> result = new HashMap<String,Model>();
        List<Model> models =  modelService.getList();
        if(Grapes.isNotEmpty(models)){
            for(Model temp : models){
                result.put(temp.getId(), temp);
            }
            return result;
        }
        return result;
    }
    
    /**
     * Paths are relative to the cms template prefix.
     */
    protected void setTemplate(String path){
        this.setBindTemplate(CMSCommon.getTemplatePrefix()+path);
    }
}
