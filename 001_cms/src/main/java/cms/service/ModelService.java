/*
 * Service for models whose one extra method filters the model list by the disabled flag.
 */
package cms.service;

import cms.entity.Model;

import fire.service.Service;

import java.util.List;

public interface ModelService extends Service<Model, String> {
	
	/**
	 * 按是否禁用取模型列表
	 */
	public List<Model> getList(Integer isDisabled);
	
}
