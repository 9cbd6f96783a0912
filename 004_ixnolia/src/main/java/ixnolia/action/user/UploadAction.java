/*
 * Manages a user's uploaded attachments: showing one record, preparing the upload form from a
 * named Upload configuration, receiving files, deleting and listing. list and choose share
 * loadList, which pages attachment records and adds owner, formatted size, date, address and full
 * url to each row. loadList also builds the search options for the template. The configName
 * parameter selects the Upload settings in add and save, and narrows the search options in
 * loadList.
 */
package ixnolia.action.user;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ixnolia.config.bean.Upload;
import ixnolia.entity.Attachment;

/**
 * @说明：上传附件-Action控制器.
 */
public class UploadAction extends BaseUser {

	private Attachment attachment;

	/**
	 * @说明：预览.
	 * @return view 预览模板.
	 */
	public String view() {
		// Id
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		attachment = (Attachment) attachmentService.get(id);
		if (attachment == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("attachment", attachment);
		return "view";
	}

	/**
	 * @说明：输入.
	 * @return input jsp.
	 */
	public String add() {
		if (Grapes.isEmpty(getParameter("configName"))) {
			addActionError(getMessageValue("global.upload_config_name_not_empty"));
			return "error";
		}
		Map<String, String> map = new HashMap<String, String>();
		Upload setting = getUploadConfig(getParameter("configName"));
		// An unknown configName still renders the form, with an empty upload map.
		if (Grapes.isNotEmpty(setting)) {
			map.put("size", Files.getFileSizeUnit(setting.getSize()));
			map.put("pattern", setting.getPattern());
		}
		setAttribute("upload", map);
		return "input";
	}

	/**
	 * @说明：显示列表.
	 * @return list jsp.
	 */
	public String list() {
		// list and choose differ only in the template they return.
		loadList();
		return "list";
	}

	/**
	 * @说明：选择附件.
	 * @return choose jsp.
	 */
	public String choose() {
		loadList();
		return "choose";
	}

	/**
	 * @说明：删除.
	 * @return success.
	 */
	public String delete() {
		for (String attachmentId : ids) {
			attachment = (Attachment) attachmentService.get(attachmentId);
			// Records owned by another user, compared ignoring case, are skipped without an error.
			if (Grapes.isNotEmpty(attachment) && attachment.getUserId().equalsIgnoreCase(getLoginUser().getId())) {
				attachmentService.delete(attachment);
			}
		}
		return "success";
	}

	/**
	 * @说明：接收.
	 * @return json.
	 */
	public String save() {
		boolean status = false;
		String message = null;
		if (Grapes.isEmpty(getParameter("configName"))) {
			return json(false, getMessageValue("global.upload_config_name_not_empty"));
		}
		Upload setting = getUploadConfig(getParameter("configName"));
		if (Grapes.isEmpty(setting)) {
			return json(false, getMessageValue("global.upload_is_error"));
		}
		List files = getUploadFiles();
		if (files.isEmpty()) {
			return json(false, getMessageValue("global.upload_is_empty"));
		}
		List attachment;
		Map<String, Object> store = new HashMap<String, Object>();
		// The uploader's id is stored only when someone is logged in.
		if (Grapes.isNotEmpty(getLoginUser())) {
			store.put("userId", getLoginUser().getId());
		}
		attachment = getAttachment(getParameter("configName"), store, files, getParameterValues("name"), null);
		// An empty result from getAttachment is reported as a configuration error even though
		// files were received.
		if (attachment.isEmpty()) {
			message = getMessageValue("global.upload_config_error");
		} else {
			message = getMessageValue("global.upload_success");
			status = true;
		}
		return json(status, message, attachment);
	}

	private void loadList() {
		Map map = getParameterMap(false);
		if (Grapes.isNotEmpty(getLoginUser())) {
			map.put("userId", getLoginUser().getId());
		}
		// Pager
		pager = attachmentService.findPager(map, pager);
		if (pager.getResults() != null) {
			String url = null;
			// Caches user lookups for the page so each distinct userId is fetched once; e.g. ten
			// rows from two owners cost two calls.
			Map<String, Object> users = new HashMap<String, Object>();
			for (Map attachment : (List<Map>) pager.getResults()) {
				String userId = (String) attachment.get("userId");
				if (!users.containsKey(userId)) {
					users.put(userId, userService.get(userId));
				}
				attachment.put("user", users.get(userId));
				attachment.put("size", Files.getFileSizeUnit((Long) attachment.get("fileLength")));
				attachment.put("time", Dates.parseString((Long) attachment.get("time"), "yyyy-MM-dd", getTimezoneid()));
				attachment.put("address", ipseeker.getAddress((String) attachment.get("ip")));
				url = getUploadUrl();
				// A psnUrl stored on the record replaces the default upload url as the prefix of
				// filePath.
				if (Grapes.isNotEmpty(attachment.get("psnUrl"))) {
					url = (String) attachment.get("psnUrl");
				}
				attachment.put("url", url + attachment.get("filePath"));
			}
		}
		setAttribute("pager", pager);
		Map<String, Object> search = new HashMap<String, Object>();
		// LinkedHashMap keeps the options in the order they are added.
		Map<String, String> option = new LinkedHashMap<String, String>();
		option.put("name", getMessageValue("cms.upload_file_name"));
		option.put("configName", getMessageValue("cms.upload_file_configname"));
		option.put("psnUrl", getMessageValue("cms.upload_file_psnurl"));
		option.put("fileExte", getMessageValue("cms.upload_file_exte"));
		// Fields already given as parameters are dropped from the choices.
		if (Grapes.isNotEmpty(getParameter("configName"))) {
			option.remove("configName");
		}
		if (Grapes.isNotEmpty(getParameter("psnUrl"))) {
			option.remove("psnUrl");
		}
		if (Grapes.isNotEmpty(getParameter("fileExte"))) {
			option.remove("fileExte");
		}
		search.put("option", option);
		String find = "";
		// find joins the remaining keys with commas; e.g. with only configName set it becomes
		// name,psnUrl,fileExte.
		for (String key : option.keySet()) {
			find += Grapes.isEmpty(find) ? key : ("," + key);
		}
		search.put("find", find);
		setAttribute("search", search);
	}
}
