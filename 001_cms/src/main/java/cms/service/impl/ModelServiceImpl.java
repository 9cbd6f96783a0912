/*
 * Model service that forwards getList to a ModelDao fetched as modelDaoImpl, which also serves the
 * generic ServiceImpl methods under ActionContext access.
 */
package cms.service.impl;

import cms.dao.ModelDao;
import cms.entity.Model;
import cms.service.ModelService;

import fire.FireImpl;
import fire.service.impl.ServiceImpl;

import java.util.List;

import ixnolia.action.ActionContext;

public class ModelServiceImpl extends ServiceImpl<Model, String> implements ModelService {
	
	private ModelDao dao = (ModelDao) FireImpl.getDaoImpl("cms", "modelDaoImpl");
	
	public ModelServiceImpl() {
		dao.setAccess(ActionContext.getFireAccess());
		super.setDao(dao);
	}
	
	@Override
	public List<Model> getList(Integer isDisabled) {
		return dao.getList(isDisabled);
	}
	
}
