/*
 * Admin actions over stored Attachment records: view one, show the upload form for a named upload
 * configuration, list or pick records, delete, and save new uploads. save() needs a known
 * configName, passes the request's uploaded files, the submitted names and the login user's id to
 * getAttachment from the base class, and answers in JSON. fillList builds both the paged, enriched
 * record list and the search options the view shows.
 */
package ixnolia.action.admin;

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
 * 上传(UPLOAD)
 */
@SuppressWarnings("unchecked")
public class UploadAction extends BaseAdmin {
	/** 上传 */
	private Attachment currentAttachment;

	/**
	 * view
	 * @return
	 */
	public String view() {
		// The presence check reads the raw "id" parameter, while the lookup uses the base class's
		// id field.
		if (Grapes.isEmpty(getParameter("id"))) {
			addActionError(getMessageValue("global.id_not_empty"));
			return "error";
		}
		currentAttachment = (Attachment) attachmentService.get(id);
		if (currentAttachment == null) {
			addActionError(getMessageValue("global.data_not_exist"));
			return "error";
		}
		setAttribute("attachment", currentAttachment);
		return "view";
	}

	/**
	 * add
	 * @return
	 */
	public String add() {
		if (Grapes.isEmpty(getParameter("configName"))) {
			addActionError(getMessageValue("global.upload_config_name_not_empty"));
			return "error";
		}
		Map<String, Object> upload = new HashMap<String, Object>();
		Upload config = getUploadConfig(getParameter("configName"));
		// An unknown configName still renders the form, just with an empty upload map.
		if (Grapes.isNotEmpty(config)) {
			// The configured size limit is turned into a readable size string by
			// Files.getFileSizeUnit.
			upload.put("size", Files.getFileSizeUnit(config.getSize()));
			upload.put("pattern", config.getPattern());
		}
		setAttribute("upload", upload);
		return "input";
	}

	/**
	 * list
	 * @return
	 */
	public String list() {
		fillList();
		return "list";
	}

	/**
	 * choose
	 * @return
	 */
	public String choose() {
		fillList();
		return "choose";
	}

	/**
	 * delete
	 * @return
	 */
	public String delete() {
		attachmentService.delete(ids);
		return "success";
	}

	/**
	 * save
	 * @return
	 */
	public String save() {
		if (Grapes.isEmpty(getParameter("configName"))) {
			return json(false, getMessageValue("global.upload_config_name_not_empty"));
		}
		if (Grapes.isEmpty(getUploadConfig(getParameter("configName")))) {
			return json(false, getMessageValue("global.upload_is_error"));
		}
		List<Map<String, Object>> list = getUploadFiles();
		// An upload with no files returns before any record is built.
		if (list.isEmpty()) {
			return json(false, getMessageValue("global.upload_is_empty"));
		}
		boolean status = false;
		String message = null;
		Map<String, Object> temp = new HashMap<String, Object>();
		// Records are tagged with the login user's id only when a user is logged in.
		if (Grapes.isNotEmpty(getLoginUser())) {
			temp.put("userId", getLoginUser().getId());
		}
		List<Attachment> datas = getAttachment(getParameter("configName"), temp, list, getParameterValues("name"), null);
		// An empty result is reported as a configuration error even though files were received.
		if (datas.isEmpty()) {
			message = getMessageValue("global.upload_config_error");
		} else {
			status = true;
			message = getMessageValue("global.upload_success");
		}
		return json(status, message, datas);
	}

	/**
	 * 封装列表
	 */
	private void fillList() {
		// The request parameters act as filters, and a logged-in user's id is added as a userId
		// filter.
		Map<String, String> temp = getParameterMap(false);
		if (Grapes.isNotEmpty(getLoginUser())) {
			temp.put("userId", getLoginUser().getId());
		}
		pager = attachmentService.findPager(temp, pager);
		if (pager.getResults() != null) {
			Map<String, Object> user = new HashMap<String, Object>();
			for (Map<String, Object> obj : (List<Map<String, Object>>) (List) pager.getResults()) {
				String userId = (String) obj.get("userId");
				// Each distinct userId on the page is looked up once and cached in the map, null
				// results included.
				if (!user.containsKey(userId)) {
					user.put(userId, userService.get(userId));
				}
				obj.put("user", user.get(userId));
				obj.put("size", Files.getFileSizeUnit((Long) obj.get("fileLength")));
				obj.put("time", Dates.parseString((Long) obj.get("time"), "yyyy-MM-dd", getTimezoneid()));
				obj.put("address", ipseeker.getAddress((String) obj.get("ip")));
				// A record's own psnUrl, when set, replaces the default upload URL as the prefix
				// for filePath.
				String url = getUploadUrl();
				if (Grapes.isNotEmpty(obj.get("psnUrl"))) {
					url = (String) obj.get("psnUrl");
				}
				obj.put("url", url + obj.get("filePath"));
			}
		}
		setAttribute("pager", pager);

		//----搜索
		Map<String, Object> search = new HashMap<String, Object>();
		Map<String, String> option = new LinkedHashMap<String, String>();
		option.put("name", getMessageValue("cms.upload_file_name"));
		option.put("configName", getMessageValue("cms.upload_file_configname"));
		option.put("psnUrl", getMessageValue("cms.upload_file_psnurl"));
		option.put("fileExte", getMessageValue("cms.upload_file_exte"));
		// Fields already filtered by a request parameter are dropped from the options, so with
		// configName set, find becomes "name,psnUrl,fileExte".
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
		for (String key : option.keySet()) {
			find += Grapes.isEmpty(find) ? key : "," + key;
		}
		search.put("find", find);
		setAttribute("search", search);
	}

}
