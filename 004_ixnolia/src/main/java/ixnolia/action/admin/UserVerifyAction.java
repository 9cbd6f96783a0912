/*
 * Lists user verification records ordered by time and deletes selected ones by id through
 * userVerifyService.
 */
package ixnolia.action.admin;

import java.util.Map;

// ----------------------------------------------------------------------------------|
// Action:       UserVerifyAction
// ----------------------------------------------------------------------------------|
public class UserVerifyAction extends BaseAdmin {

	/**
	 * 查询分页列表
	 */
	public String list() {
	    Map<String, String> parameterMap = getParameterMap(false);
	    // Overwrites any orderBy sent by the client, so the request cannot choose another order.
	    parameterMap.put("orderBy", "time");
	    pager = userVerifyService.findPager(parameterMap, pager);
		setAttribute("pager", pager);
		return "list";
	}

	/**
	 * 删除
	 */
	public String delete() {
		userVerifyService.delete(ids);
		
		return "success";
	}

}
