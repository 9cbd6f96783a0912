/*
 * Reads rows for the Model entity, either as a plain list filtered by the disabled flag or as a
 * page built by super.findPager. Both queries put the sort column first and time second.
 */
package cms.dao.impl;

import cms.dao.ModelDao;
import cms.entity.Model;

import fire.Compose;
import fire.dao.impl.DaoImpl;

import grapes.Grapes;
import grapes.page.Pager;

import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class ModelDaoImpl extends DaoImpl<Model, String> implements ModelDao {
	
	/**
	 * 按条件取模型列表
	 * @param isDisabled 是否禁用: 0不禁用、1禁用
	 * @return 返回模型列表
	 */
	@Override
	public List<Model> getList(Integer isDisabled) {
		// A null flag skips filtering and falls back to the inherited unfiltered getList.
		if (isDisabled == null) {
			return getList();
		} else {
			String sql = "select * from `" +getTable()+ "` where `is_disabled` = '" + isDisabled + "' order by `sort` asc,`time` asc";
			return getAccess().createSQL(sql).list(Model.class);
		}
	}
	
	/**
	 * 按条件查询模型分页数据
	 * @param params 查询条件
	 * @param pager 分页参数
	 * @return 返回分页数据
	 */
	public Pager findPager(Map<String, String> params, Pager pager) {
		//声明查询语句
		StringBuffer sql = new StringBuffer("select * from `" +getTable()+ "`");
		//判断是否进行条件查询
		if (Grapes.isNotEmpty(params)) {
			//按是否禁用查询
			if (Grapes.isNotEmpty(params.get("isDisabled"))) {
				// The named :isDisabled placeholder is not given a value here; it relies on the
				// same params map being passed to super.findPager.
				sql = Compose.isWhere(sql, "and").append(" `is_disabled`=:isDisabled");
			}
		}
		//声明排序编号
		params.put("orderBy", "" + Grapes.isEmpty(params.get("orderBy"), "sort"));
		// With no order given, the default order string carries a second key after asc, so the
		// pair reads as sort asc, time desc. params must not be null, because these puts run
		// outside the emptiness check above.
		params.put("order", "" + Grapes.isEmpty(params.get("order"), " asc,time desc"));
		//返回分页数据
		return super.findPager(sql, params, pager);
	}
	
}
