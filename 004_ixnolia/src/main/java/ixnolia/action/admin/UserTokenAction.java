/*
 * Manages API tokens from the admin side. list adds a computed expiry timestamp to each result
 * row. save and update both go through saveOrUpdate, which creates the token when no record has
 * the given id and otherwise edits it. saveOrUpdate answers with JSON, while the other methods
 * return result names. Token lifetime is stored in minutes and converted to milliseconds only for
 * display.
 */
package ixnolia.action.admin;

import grapes.Dates;
import grapes.Grapes;

import java.util.List;
import java.util.Map;

import ixnolia.entity.UserToken;

// ----------------------------------------------------------------------------------|
// Action:       UserTokenAction
// ----------------------------------------------------------------------------------|
public class UserTokenAction extends BaseAdmin {
	private UserToken userToken;				// 实体类

	/**
	 * 准备添加
	 */
	public String add() {
		return "input";
	}

	/**
	 * 准备修改
	 */
	public String edit() {
		// 判断输入
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		
		// 查找对象
		userToken = (UserToken) userTokenService.get(id);
		
		// 判断是否存在
		if (userToken == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		} else {
			setAttribute("userToken", userToken);
			return "input";
		}

	}

	/**
	 * 查询分页列表
	 */
	@SuppressWarnings("unchecked")
	public String list() {
	    pager = userTokenService.findPager(getParameterMap(false), pager);
	    if (pager.getResults() != null) {
	    	// Each result row is treated as a map holding tokenTime as a Long and tokenExpiry as
	    	// an Integer. The computed tokenExpiryTime is written back into the same map before
	    	// the pager is exposed.
	    	for (Map<String, Object> map : (List<Map<String, Object>>) (List) pager.getResults()) {
				Long tokenTime = (Long)map.get("tokenTime");
				Integer tokenExpiry = (Integer)map.get("tokenExpiry");
				map.put("tokenExpiryTime", computeTokenExpiryTime(tokenTime, tokenExpiry));
	    	}
	    }
		setAttribute("pager", pager);
		return "list";
	}

	/**
	 * 删除
	 */
	public String delete() {
		userTokenService.delete(ids);
		
		return "success";
	}

	/**
	 * 保存添加
	 */
	public String save() {	
		return saveOrUpdate();
	}

	/**
	 * 保存修改
	 */
	public String update() {
		return saveOrUpdate();
	}
	
	/**
	 * 保存添加或修改
	 */
	private String saveOrUpdate() {
		// 变量
		boolean isSubmit = true;		// 初始化标识符
		Long currentTime = Dates.getTimeMillis();		// 当前日期时间
		Integer tokenExpiry = Grapes.isInteger(getParameter("tokenExpiry"), 0);		// Token有效期 单位：分钟
		
		// 判断输入
		if (Grapes.isEmpty(getParameter("id"))) {
			// The id comes from the client and becomes the key of a new token, so it is required
			// for both add and edit.
			return json(false, getMessageValue("global.id_not_empty"));
		}
		
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(false, getMessageValue("usercenter.nickname_not_empty"));
		} 		
										
		// 查找对象
		userToken = (UserToken) userTokenService.get(id);
		
		// 判断是否存在 不存在即为添加
		if (userToken == null) {
			// A missing record means this is an add. The token string, its creation time, the call
			// counter, the call state and the owner are set only here, so an edit never
			// regenerates the token or resets its clock.
			userToken = new UserToken();
			userToken.setId(id);
			userToken.setName(getParameter("name"));
			userToken.setToken(tokenEncrypt(id, currentTime, tokenExpiry));
			userToken.setTokenTime(currentTime);		// Token生成日期时间
			userToken.setTokenExpiry(tokenExpiry);		// Token有效期 单位：分钟
			userToken.setCount(0);			// 调用次数
			userToken.setStat(0);			// 调用状态
			userToken.setTime(currentTime);			// 时间
			userToken.setUserId(getLoginUser().getId());			// 用户ID
			isSubmit = false;
		}

		userToken.setPurview(getParameter("purview"));
		userToken.setStatus(Grapes.isInteger(getParameter("status"), 0));
		userToken.setRemark(getParameter("remark"));
		// Expiry is applied on both paths, so an edit changes the lifetime while keeping the
		// original tokenTime.
		userToken.setTokenExpiry(tokenExpiry);
		if (isSubmit) {
			userTokenService.update(userToken);
		} else {
			userToken = (UserToken) userTokenService.save(userToken);
		}
		
		return json(true, getMessageValue("global.success"), userToken);
	}
	
	/**
	 * 计算到期时间
	 * @param tokenTime Token生成日期时间
	 * @param tokenExpiry Token有效期 单位：分钟
	 * @return Long Token到期时间
	 */
	private Long computeTokenExpiryTime(Long tokenTime, Integer tokenExpiry) {
		Long expiryTime = 0L;
		// 判断Token有效期和生成日期存在
		if (Grapes.isNotEmpty(tokenTime) && Grapes.isNotEmpty(tokenExpiry)) {
			// Converts minutes to milliseconds. For example, tokenTime 1,000,000 with tokenExpiry
			// 30 gives 1,000,000 + 1,800,000 = 2,800,000. When either input is empty the result
			// stays 0.
			expiryTime = tokenTime + (tokenExpiry * 60 * 1000L);		// 计算到期时间
		}
		return expiryTime;
	}

}
