/*
 * Serves the rich-text editor: it pulls remote images into local storage, lists stored files,
 * accepts image, base64 scrawl, flash, media and attachment uploads, and serves downloads, media
 * URLs and a player view. Upload actions check login, purview and isUpload in turn, hand files to
 * getAttachment under a config name, and map each Attachment to an item whose url is the upload
 * URL, or its psnUrl when set, plus its filePath. Results return as JSON, or as a script calling
 * window.parent.uploadComplete when js is true. The media actions share one extension list, taken
 * from the editorMedia config or ".mp3.mp4".
 */
package ixnolia.action;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.image.Images;
import grapes.pack.JSON;

import java.io.File;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixnolia.config.bean.Psn;
import ixnolia.config.bean.Upload;
import ixnolia.entity.App;
import ixnolia.entity.Attachment;
import ixnolia.util.Common;

import org.apache.commons.codec.binary.Base64;

/**
 * 编辑器 Action
 */
public class EditorAction extends UserCenter {

	/** 编辑器图片配置名 */
	public static final String CONFIG_NAME_IMAGE = "editorImage";

	/** 编辑器涂鸦配置名 */
	public static final String CONFIG_NAME_SCRAWL = "editorScrawl";

	/** 编辑器表情配置名 */
	public static final String CONFIG_NAME_FACE = "editorFace";

	/** 编辑器 Flash 配置名 */
	public static final String CONFIG_NAME_FLASH = "editorFlash";

	/** 编辑器媒体配置名 */
	public static final String CONFIG_NAME_MEDIA = "editorMedia";

	/** 编辑器音频配置名 */
	public static final String CONFIG_NAME_MUSIC = "editorMusic";

	/** 编辑器视频配置名 */
	public static final String CONFIG_NAME_VIDEO = "editorVideo";

	/** 编辑器附件配置名 */
	public static final String CONFIG_NAME_ATTACHMENT = "editorAttachment";

	/** 媒体文件扩展名模式 */
	private static String mediaExtes = ".mp3.mp4";

	/** HTML Image 标签模式 */
	private static Pattern imageTagPattern = Pattern.compile("<img\\s+[^>]*src\\s*=\\s*([ |'|\"]?)([^> |'|\"]+)\\1[^>]*[\\/]?>", Pattern.CASE_INSENSITIVE);


	/**
	 * 远程图片自动下载
	 */
	public String remoteImage() {
		// Each guard returns early with a FALSE status JSON; the login check comes first so that
		// getLoginUser().getId() further down has a user to read.
		if(getLoginUser() == null) return json(Action.Status.FALSE, this.getMessageValue("usercenter.login_operation"));
		if(!this.isUserPurview()) return json(Action.Status.FALSE, this.getMessageValue("global.no_purview"));

		// 是否保存上传文件
		if(!this.isUpload()) return json(Action.Status.FALSE, this.getMessageValue("global.upload_is_error"));

		// 是否保存下载文件
		if(!this.isDownload()) return json(Action.Status.FALSE, this.getMessageValue("global.download_is_error"));

		// The editorImage config supplies psnUrl, used below to recognise images already held in
		// the storage directory; without a config the action stops before touching the content.
		Upload uploadConfig = this.getUploadConfig(getAppUri(), CONFIG_NAME_IMAGE); // 上传文件配置
		if(Grapes.isEmpty(uploadConfig)) return json(Action.Status.FALSE, this.getMessageValue("global.upload_config_empty", new Object[]{CONFIG_NAME_IMAGE}));

		String psnUrl = uploadConfig.getPsnUrl();
		String uploadUrl = this.getUploadUrl();
		// thumb and water go to getAttachment unchanged, and the single title is given to every
		// downloaded image.
		String thumb = this.getParameter("thumb"); // 压缩尺寸
		String water = this.getParameter("water"); // 水印图片
		String title = this.getParameter("title"); // 图片标题
		String html = this.getParameter("content"); // 带下载远程图片内容
		if(Grapes.isEmpty(html)) return json(Action.Status.FALSE, this.getMessageValue("global.parameter_error"));

		// files, urls and titles grow together, one entry per successfully downloaded image, so
		// index i refers to the same image in each list.
		int i = 0;
		String url = null;
		String file = "";
		List<File> files = new ArrayList<File>(); // 原始文件列表
		List<String> urls = new ArrayList<String>(); // 原始文件 URL 列表
		List<String> titles = new ArrayList<String>(); // 上传文件标题
		List<Map<String, Object>> uploadFiles = new ArrayList<Map<String, Object>>(); // 上传文件

		// 保存远程文件
		Matcher matcher = imageTagPattern.matcher(html);
		while(matcher.find()) {
			url = matcher.group(2);

			// 过滤编辑器表情、附件图标、地图地址及重复资源
			if(url.indexOf("/emoticons/images/") != -1 ||
			   url.indexOf("/insertfile/images/") != -1 ||
			   url.indexOf("api.map.baidu.com") != -1 ||
			   urls.contains(url)) continue;

			// 是否远程地址
			if(!(Grapes.startsWithIgnoreCase(url, "http://") || Grapes.startsWithIgnoreCase(url, "https://"))) continue;

			// 是否站点资源
			if(Grapes.isNotEmpty(psnUrl) && Grapes.startsWithIgnoreCase(url, psnUrl)) continue;
			// URLs under psnUrl or uploadUrl are already local and stay as they are. The next
			// check downloads a URL only if it starts with this site's host URL or every address
			// its host resolves to passes isPublicHost.
			if(Grapes.isNotEmpty(uploadUrl) && Grapes.startsWithIgnoreCase(url, uploadUrl)) continue;

			// 是否内网地址(本站地址除外)
			if(!Grapes.startsWithIgnoreCase(url, this.getHostUrl()) && !this.isPublicHost(url)) continue;

			// The temporary file takes the name derived from the URL inside getDownloadPath;
			// readURLImage reports success as a boolean, and a failure is only logged at debug
			// level, so one bad image does not stop the rest.
			file = this.getDownloadPath() + "/" + Files.getFileName(url);
			if(Images.readURLImage(url, file, Images.ImagesName.save)) {
				File f = new File(file);
				// Each entry has the "originalname" and "file" keys, the same shape the other
				// actions pass to getAttachment from getUploadFiles.
				Map<String, Object> fileMap = new TreeMap<String, Object>();
				fileMap.put("originalname", f.getName());
				fileMap.put("file", f);
				uploadFiles.add(fileMap);

				files.add(f);
				urls.add(url);
				titles.add(title);
			} else {
				logger.debug(this.getMessageValue("global.download_url_error", new Object[]{url}));
			}
		}

		// Reached when no tag qualified or every download failed.
		if(Grapes.isEmpty(uploadFiles))
			return json(Action.Status.FALSE, this.getMessageValue("usercenter.save_remote_image_empty"));

		// 批量保存上传文件
		String[] attachTitles = (String[])titles.toArray(new String[titles.size()]);

		// The saved attachments are tied to the logged-in user through the userId rule.
		Map<String, Object> rules = new HashMap<String, Object>();
		rules.put("userId", this.getLoginUser().getId()); // 用户 ID
		List<Attachment> attachments = this.getAttachment(CONFIG_NAME_IMAGE, rules, uploadFiles, thumb, water, false, attachTitles, null);
		// The downloaded files are deleted whether or not getAttachment saved them, and before the
		// empty-result check, so a failed save leaves nothing in the download path.
		for(i = 0; i < files.size(); i++) {
			files.get(i).delete(); // 删除下载文件
		}

		String newUrl = null;
		Attachment attachment = null;
		if(attachments.isEmpty()) return json(Action.Status.FALSE, this.getMessageValue("usercenter.attachment_error"));

		// 替换远程图片地址
		for(i = 0; i < attachments.size(); i++) {
			attachment = attachments.get(i);
			if(attachment != null) {
				url = uploadUrl;

				// 如果存在存储目录地址,则优先使用存储目录地址
				if(Grapes.isNotEmpty(attachment.getPsnUrl()))
					url = attachment.getPsnUrl();

				newUrl = url + attachment.getFilePath();
				html = html.replace(urls.get(i), newUrl);
			}
		}

		// The rewritten HTML is the returned data, so the editor can swap it in for its content.
		return json(Action.Status.TRUE, this.getMessageValue("global.download_success"), html);
	}

	/**
	 * 在线文件遍历
	 */
	public String listJSON() {
		// The response always carries the pager numbers and the status, message and store keys,
		// even when the user check fails and store stays empty.
		boolean status = false;
		String message = null;
		List<Object> store = new ArrayList<Object>();

		if(getLoginUser() == null) {
			message = this.getMessageValue("usercenter.login_operation");
		} else if(!this.isUserPurview()) {
			message = this.getMessageValue("global.no_purview");
		} else {
			App app = this.getApp();
			// Request parameters act as the search rules; appId and isOpen are put afterwards, so
			// a request cannot override them and only open files of the current app, when there is
			// one, are listed.
			Map<String, String> rules = this.getParameterMap(false);
			if(Grapes.isNotEmpty(app)) rules.put("appId", app.getId());
			rules.put("isOpen", "1"); // 不显示未开放文件
			// pager is the inherited paging field; findPager fills it, and it is read again below
			// for pageNumber and pageCount.
			pager = attachmentService.findPager(rules, pager);

			List<Object> data = pager.getResults();
			if(Grapes.isNotEmpty(data)) {
				String url = null;
				String psnUrl = null;
				Map<String, Object> attachment = null;
				Map<String, Object> item = null;
				for(Object object : data) {
					if(object == null) continue;

					// Rows come back as maps rather than Attachment entities, hence the casts;
					// fileLength and time must hold Long values or the casts throw
					// ClassCastException.
					attachment = (Map<String, Object>)object;
					url = this.getUploadUrl();
					psnUrl = (String)attachment.get("psnUrl");

					// 如果存在存储目录指定地址,则优先使用存储目录指定地址
					if(Grapes.isNotEmpty(psnUrl)) url = (String)attachment.get("psnUrl");
					url = url + (String)attachment.get("filePath");

					item = new HashMap<String, Object>();
					item.put("id", (String)attachment.get("id"));
					// An empty display name falls back to the stored fileName.
					item.put("name", (String)(Grapes.isEmpty(attachment.get("name")) ? attachment.get("fileName") : attachment.get("name")));
					item.put("exte", (String)(attachment.get("fileExte")));
					item.put("url", url);
					// The concatenation turns the value into a string, so a missing isImage
					// becomes "null".
					item.put("isImage", attachment.get("isImage") + "");
					item.put("size", Files.getFileSizeUnit((Long)attachment.get("fileLength"))); // 文件大小
					item.put("time", Dates.parseString((Long)attachment.get("time")));

					store.add(item);
				}

				status = true;
			} else {
				message = this.getMessageValue("global.data_is_empty"); // 数据为空
			}
		}

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("pageNumber", pager.getPageNumber()); // 当前页数
		result.put("pageCount", pager.getPageCount()); // 总页数
		result.put("status", status); // 状态
		result.put("message", message); // 提示信息
		result.put("store", store); // 数据源

		return json(result);
	}

	/**
	 * 上传图片
	 */
	public String imageUpload() {
		// status stays false and store empty unless getAttachment returns at least one attachment;
		// message is set only on failure.
		boolean status = false;
		String message = null;
		List<Object> store = new ArrayList<Object>();

		// js picks the response form at the end: true gives a script for the page holding the
		// upload frame, otherwise plain JSON, with false as the default.
		boolean js = Grapes.isBoolean(this.getParameter("js"), false);

		if(getLoginUser() == null) {
			message = this.getMessageValue("usercenter.login_operation");
		} else if(!this.isUserPurview()) {
			message = this.getMessageValue("global.no_purview");
		} else if(this.isUpload()) {
			// A non-empty face parameter replaces editorImage as the config name, e.g.
			// face=editorFace stores the upload under the face config.
			String face = this.getParameter("face"); // 上传指定配置名
			String thumb = this.getParameter("thumb"); // 压缩尺寸
			String water = this.getParameter("water"); // 水印图片
			// names and isOpens are passed to getAttachment alongside the uploaded files.
			String[] names = this.getParameterValues("name"); // 上传文件名
			String[] isOpens = this.getParameterValues("isOpen"); // 是否公开

			String url = null;
			String configName = CONFIG_NAME_IMAGE; // 获取指定上传配置
			if(Grapes.isNotEmpty(face)) configName = face;

			Map<String, Object> rules = new HashMap<String, Object>();
			rules.put("userId", this.getLoginUser().getId());
			List<Attachment> attachments = this.getAttachment(configName, rules, this.getUploadFiles(), thumb, water, false, names, isOpens);
			// An empty list is reported as a config error, whichever step inside getAttachment
			// produced it.
			if(!attachments.isEmpty()) {
				Map<String, Object> item = null;
				for(Attachment attachment : attachments) {
					// Null entries are skipped, so store can hold fewer items than the files sent.
					if(attachment == null) continue;

					url = this.getUploadUrl();

					// 如果存在存储目录地址,则优先使用存储目录地址
					if(Grapes.isNotEmpty(attachment.getPsnUrl())) url = attachment.getPsnUrl();
					url = url + attachment.getFilePath();

					item = new HashMap<String, Object>();
					item.put("id", attachment.getId());
					item.put("name", attachment.getName());
					item.put("exte", attachment.getFileExte());
					item.put("url", url);

					store.add(item);
				}

				status = true;
			} else {
				message = this.getMessageValue("global.upload_config_error"); // 上传配置错误
			}
		} else {
			message = this.getMessageValue("global.upload_is_error");
		}

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("status", status); // 状态
		result.put("message", message); // 提示信息
		result.put("store", store); // 数据源

		if(js) return this.uploadCallback(result);
		return json(result);
	}

	/**
	 * 涂鸦上传
	 */
	public String base64Upload() {
		// Same response shape as imageUpload, but the image can also arrive as a data URL in the
		// code parameter instead of a multipart upload.
		boolean status = false;
		String message = null;
		List<Object> store = new ArrayList<Object>();

		boolean js = Grapes.isBoolean(this.getParameter("js"), false);

		if(getLoginUser() == null) {
			message = this.getMessageValue("usercenter.login_operation");
		} else if(!this.isUserPurview()) {
			message = this.getMessageValue("global.no_purview");
		} else if(this.isUpload()) {
			// The base64 parameter names the config, with editorScrawl as the default.
			String base64Name = this.getParameter("base64"); // 上传指定配置名
			String[] names = this.getParameterValues("name"); // 上传文件名
			String[] isOpens = this.getParameterValues("isOpen"); // 是否公开

			// base64 图片处理
			String code = this.getParameter("code");
			if(Grapes.isNotEmpty(code)) {
				// The name has the form base64_yyyyMMddHHmmss_N.ext, with ext read from the data
				// URL header.
				String fileName = this.base64FileName(code);
				String savePath = this.getUploadPath() + fileName;
				// upload.size from the global config is converted to bytes and narrowed to int;
				// the decoded data may not exceed it.
				int size = new Long(Files.getFileSizeByte((String)getConfig().get("upload.size"))).intValue();

				// Only text after the first comma is decoded; with no comma indexOf gives -1, so
				// the whole string is decoded.
				byte[] data = Base64.decodeBase64(code.substring(code.indexOf(',') + 1)); // data URL 去掉 "data:image/png;base64," 头
				// Oversized data is neither written nor placed in the context, and the attachment
				// step then works from whatever getUploadFiles returns.
				if(data.length <= size) {
					Files.saveFileBinary(data, savePath);

					List<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>(); // 上传文件列表
					Map<String, Object> fileMap = new TreeMap<String, Object>();
					fileMap.put("originalname", fileName);
					fileMap.put("file", new File(savePath));
					fileList.add(fileMap);

					// The list is placed in the context before the getUploadFiles call at the
					// attachment step below.
					ActionContext.getContext().setUploadFiles(fileList); // 将上传附件放入 Context 中
				}
			}

			String url = null;
			String configName = CONFIG_NAME_SCRAWL; // 获取指定上传配置
			if(Grapes.isNotEmpty(base64Name)) configName = base64Name;

			Map<String, Object> rules = new HashMap<String, Object>();
			rules.put("userId", this.getLoginUser().getId());
			// Scrawls get no thumb or water.
			List<Attachment> attachments = this.getAttachment(configName, rules, this.getUploadFiles(), null, null, false, names, isOpens);
			if(!attachments.isEmpty()) {
				Map<String, Object> item = null;
				for(Attachment attachment : attachments) {
					if(attachment == null) continue;

					url = this.getUploadUrl();

					// 如果存在存储目录地址,则优先使用存储目录地址
					if(Grapes.isNotEmpty(attachment.getPsnUrl())) url = attachment.getPsnUrl();
					url = url + attachment.getFilePath();

					item = new HashMap<String, Object>();
					item.put("id", attachment.getId());
					item.put("name", attachment.getName());
					item.put("exte", attachment.getFileExte());
					item.put("url", url);

					store.add(item);
				}

				status = true;
			} else {
				message = this.getMessageValue("global.upload_config_error"); // 上传配置错误
			}
		} else {
			message = this.getMessageValue("global.upload_is_error");
		}

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("status", status); // 状态
		result.put("message", message); // 提示信息
		result.put("store", store); // 数据源

		if(js) return this.uploadCallback(result);
		return json(result);
	}

	/**
	 * 上传 flash
	 */
	public String flashUpload() {
		// Same flow as imageUpload, with the fixed editorFlash config and no thumb, water or
		// config override.
		boolean status = false;
		String message = null;
		List<Object> store = new ArrayList<Object>();

		boolean js = Grapes.isBoolean(this.getParameter("js"), false);

		if(getLoginUser() == null) {
			message = this.getMessageValue("usercenter.login_operation");
		} else if(!this.isUserPurview()) {
			message = this.getMessageValue("global.no_purview");
		} else if(this.isUpload()) {
			String[] names = this.getParameterValues("name"); // 上传文件名
			String[] isOpens = this.getParameterValues("isOpen"); // 是否公开

			String url = null;

			Map<String, Object> rules = new HashMap<String, Object>();
			rules.put("userId", this.getLoginUser().getId());
			List<Attachment> attachments = this.getAttachment(CONFIG_NAME_FLASH, rules, this.getUploadFiles(), null, null, false, names, isOpens);
			if(!attachments.isEmpty()) {
				Map<String, Object> item = null;
				for(Attachment attachment : attachments) {
					if(attachment == null) continue;

					url = this.getUploadUrl();

					// 如果存在存储目录指定地址,则优先使用存储目录指定地址
					if(Grapes.isNotEmpty(attachment.getPsnUrl())) url = attachment.getPsnUrl();
					url = url + attachment.getFilePath();

					item = new HashMap<String, Object>();
					item.put("id", attachment.getId());
					item.put("name", attachment.getName());
					item.put("exte", attachment.getFileExte());
					item.put("url", url);

					store.add(item);
				}

				status = true;
			} else {
				message = this.getMessageValue("global.upload_config_error");
			}
		} else {
			message = this.getMessageValue("global.upload_is_error");
		}

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("status", status); // 状态
		result.put("message", message); // 提示信息
		result.put("store", store); // 数据源

		if(js) return this.uploadCallback(result);
		return json(result);
	}

	/**
	 * 上传媒体
	 */
	public String mediaUpload() {
		// Same flow with the fixed editorMedia config; the mediaExtes list is not consulted here,
		// only in mediaUrl and player.
		boolean status = false;
		String message = null;
		List<Object> store = new ArrayList<Object>();

		boolean js = Grapes.isBoolean(this.getParameter("js"), false);

		if(getLoginUser() == null) {
			message = this.getMessageValue("usercenter.login_operation");
		} else if(!this.isUserPurview()) {
			message = this.getMessageValue("global.no_purview");
		} else if(this.isUpload()) {
			String[] names = this.getParameterValues("name"); // 上传文件名
			String[] isOpens = this.getParameterValues("isOpen"); // 是否公开

			String url = null;

			Map<String, Object> rules = new HashMap<String, Object>();
			rules.put("userId", this.getLoginUser().getId());
			List<Attachment> attachments = this.getAttachment(CONFIG_NAME_MEDIA, rules, this.getUploadFiles(), null, null, false, names, isOpens);
			if(!attachments.isEmpty()) {
				Map<String, Object> item = null;
				for(Attachment attachment : attachments) {
					if(attachment == null) continue;

					url = this.getUploadUrl();

					// 如果存在存储目录指定地址,则优先使用存储目录指定地址
					if(Grapes.isNotEmpty(attachment.getPsnUrl())) url = attachment.getPsnUrl();
					url = url + attachment.getFilePath();

					item = new HashMap<String, Object>();
					item.put("id", attachment.getId());
					item.put("name", attachment.getName());
					item.put("exte", attachment.getFileExte());
					item.put("url", url);

					store.add(item);
				}

				status = true;
			} else {
				message = this.getMessageValue("global.upload_config_error");
			}
		} else {
			message = this.getMessageValue("global.upload_is_error");
		}

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("status", status); // 状态
		result.put("message", message); // 提示信息
		result.put("store", store); // 数据源

		if(js) return this.uploadCallback(result);
		return json(result);
	}

	/**
	 * 上传附件
	 */
	public String attachmentUpload() {
		// Same flow with the fixed editorAttachment config.
		boolean status = false;
		String message = null;
		List<Object> store = new ArrayList<Object>();

		boolean js = Grapes.isBoolean(this.getParameter("js"), false);

		if(getLoginUser() == null) {
			message = this.getMessageValue("usercenter.login_operation");
		} else if(!this.isUserPurview()) {
			message = this.getMessageValue("global.no_purview");
		} else if(this.isUpload()) {
			String[] names = this.getParameterValues("name"); // 上传文件名
			String[] isOpens = this.getParameterValues("isOpen"); // 是否公开

			String url = null;

			Map<String, Object> rules = new HashMap<String, Object>();
			rules.put("userId", this.getLoginUser().getId());
			List<Attachment> attachments = this.getAttachment(CONFIG_NAME_ATTACHMENT, rules, this.getUploadFiles(), null, null, false, names, isOpens);
			if(!attachments.isEmpty()) {
				Map<String, Object> item = null;
				for(Attachment attachment : attachments) {
					if(attachment == null) continue;

					url = this.getUploadUrl();

					// 如果存在存储目录指定地址,则优先使用存储目录指定地址
					if(Grapes.isNotEmpty(attachment.getPsnUrl())) url = attachment.getPsnUrl();
					url = url + attachment.getFilePath();

					item = new HashMap<String, Object>();
					item.put("id", attachment.getId());
					item.put("name", attachment.getName());
					item.put("exte", attachment.getFileExte());
					item.put("url", url);

					store.add(item);
				}

				status = true;
			} else {
				message = this.getMessageValue("global.upload_config_error");
			}
		} else {
			message = this.getMessageValue("global.upload_is_error");
		}

		Map<String, Object> result = new HashMap<String, Object>();
		result.put("status", status); // 状态
		result.put("message", message); // 提示信息
		result.put("store", store); // 数据源

		if(js) return this.uploadCallback(result);
		return json(result);
	}


	/**
	 * 下载文件
	 */
	public String download() {
		// The attachment is looked up by the inherited id; every failure ends in an HTML alert
		// carrying the message instead of a file.
		String msg = null;
		String filePath = null;
		Attachment attachment = (Attachment)attachmentService.get(id);
		if(attachment != null) {
			// The path is the upload root, or the storage directory's path when psnUrl maps to a
			// Psn with a path, plus the attachment's filePath.
			filePath = this.getRealPath(); // 上传目录

			Psn psn = Common.getUrlPsn(attachment.getPsnUrl()); // 存储目录
			if(psn != null && Grapes.isNotEmpty(psn.getPath())) {
				filePath = psn.getPath();
			}

			filePath = filePath + attachment.getFilePath();

			// 判断附件名称
			String name = Grapes.isEmpty(attachment.getName()) ? attachment.getFileName() : (attachment.getName() + "." + attachment.getFileExte());
			// The count rises on the entity in memory but is saved through update only when the
			// file is served, so a rejected request leaves the stored count unchanged. The
			// download name is name plus "." plus fileExte, e.g. "report.pdf", or fileName when
			// name is empty.
			attachment.setDownloads(Grapes.isLong(attachment.getDownloads() + "", 0L)+1); // 下载量加 1

			File file = new File(filePath);
			if(file.exists()) {
				// An open file (isOpen 1) goes to anyone; otherwise only the logged-in user whose
				// id equals the attachment's userId gets it.
				if(attachment.getIsOpen() == 1) { // 是否公开下载
					attachmentService.update(attachment);
					return file(file, name);
				} else {
					if(this.getLoginUser() != null && attachment.getUserId().equals(this.getLoginUser().getId())) {
						attachmentService.update(attachment);
						return file(file, name);
					} else {
						msg = this.getMessageValue("global.file_not_open"); // 附件未开放下载
					}
				}
			} else {
				msg = this.getMessageValue("global.file_not_exist"); // 文件不存在
			}
		} else {
			msg = this.getMessageValue("global.data_is_empty"); // 数据为空
		}

		// 文件不存在或未开放
		return html("<script>alert('" + msg + "');</script>");
	}


	/**
	 * 获取多媒体URL
	 */
	public String mediaUrl() {
		// Returns the media address as AJAX text or an error text; the extension list comes from
		// the editorMedia pattern when one is set.
		Attachment attachment = null;

		String file = this.getParameter("file");
		String mediaExtes = EditorAction.mediaExtes; // 媒体文件扩展名模式
		Upload uploadConfig = this.getUploadConfig(getAppUri(), CONFIG_NAME_MEDIA); // 上传文件配置
		if(Grapes.isNotEmpty(uploadConfig) && Grapes.isNotEmpty(uploadConfig.getPattern()))
			mediaExtes = uploadConfig.getPattern(); // 媒体文件扩展名模式

		// 1、使用 file 模式
		// 2、使用 fileId 模式
		if(Grapes.isNotEmpty(file)) {
			String exte = Files.getExte(file); // 扩展名
			// Example: with ".mp3.mp4" the check builds ".mp3.mp4." and searches ".mp4." for a
			// file ending mp4, which is found; "mp" would search ".mp." and fail. The match is
			// case-sensitive.
			if(Grapes.isNotEmpty(exte) && (mediaExtes + ".").indexOf("." + exte + ".") != -1) {
				// A file parameter is echoed back unchanged once its extension passes; it is not
				// looked up as an attachment.
				return ajax(file);
			} else {
				return text(this.getMessageValue("global.file_not_media")); // 非多媒体文件
			}
		} else {
			// Without file, the inherited id selects the attachment, and its url is built as in
			// the upload actions.
			attachment = (Attachment)attachmentService.get(id);
			if(attachment != null) {
				String url = this.getUploadUrl();
				if(Grapes.isNotEmpty(attachment.getPsnUrl())) url = attachment.getPsnUrl();
				url = url + attachment.getFilePath();

				// The raised count is saved only on the path that returns the URL.
				attachment.setDownloads(Grapes.isLong(attachment.getDownloads() + "", 0L)+1); // 下载量加 1

				if(attachment.getIsOpen() == 1) { // 是否公开下载
					String exte = attachment.getFileExte();
					if(Grapes.isNotEmpty(exte) && (mediaExtes + ".").indexOf("." + exte + ".") != -1) {
						attachmentService.update(attachment);
						return ajax(url);
					} else {
						return text(this.getMessageValue("global.file_not_media")); // 非多媒体文件
					}
				} else {
					return text(this.getMessageValue("global.file_not_open")); // 附件未开放下载
				}
			} else {
				return text(this.getMessageValue("global.data_is_empty")); // 数据为空
			}
		}
	}

	/**
	 * 播放器
	 */
	public String player() {
		// Builds the media map the player view reads, from either the file parameter or the
		// attachment id; each failure returns plain text instead of the view.
		Attachment attachment = null;

		String file = this.getParameter("file");
		String pic = (String)Grapes.isEmpty(this.getParameter("pic"), "");
		Boolean live = Grapes.isBoolean(this.getParameter("live"), false);
		Boolean autoplay = Grapes.isBoolean(this.getParameter("autoplay"), false);

		Map<String, Object> media = new HashMap<String, Object>();
		media.put("pic", pic);
		media.put("live", live);
		media.put("autoplay", autoplay);
		// live forces autoplay on whatever the autoplay parameter says.
		if(live) media.put("autoplay", true);

		String mediaExtes = EditorAction.mediaExtes; // 媒体文件扩展名模式
		Upload uploadConfig = this.getUploadConfig(getAppUri(), CONFIG_NAME_MEDIA); // 上传文件配置
		if(Grapes.isNotEmpty(uploadConfig) && Grapes.isNotEmpty(uploadConfig.getPattern()))
			mediaExtes = uploadConfig.getPattern(); // 媒体文件扩展名模式

		// 1、使用 file 模式
		// 2、使用 fileId 模式
		if(Grapes.isNotEmpty(file)) {
			// 扩展 rtmp 文件
			if(file.startsWith("rtmp://") || file.startsWith("rtmps://")) {
				// rtmp and rtmps stream addresses skip the extension check and are always played
				// live with autoplay; exte stays null.
				media.put("name", Files.getName(file)); // 名称
				media.put("exte", null); // 类型
				media.put("url", file); // 地址
				media.put("live", true); // 是否直播
				media.put("autoplay", true); // 是否自动播放

				return this.forwardPlayer(media);
			}

			String exte = Files.getExte(file); // 扩展名
			if(Grapes.isNotEmpty(exte) && (mediaExtes + ".").indexOf("." + exte + ".") != -1) {
				media.put("name", Files.getName(file)); // 名称
				media.put("exte", exte); // 类型
				media.put("url", file); // 地址

				return this.forwardPlayer(media);
			} else {
				return text(this.getMessageValue("global.file_not_media")); // 非多媒体文件
			}
		} else {
			// Checks run in the same order as mediaUrl: existence, open flag, extension; the count
			// is saved only when the view is forwarded.
			attachment = (Attachment)attachmentService.get(id);
			if(attachment != null) {
				String url = this.getUploadUrl();
				if(Grapes.isNotEmpty(attachment.getPsnUrl())) url = attachment.getPsnUrl();
				url = url + attachment.getFilePath();

				attachment.setDownloads(Grapes.isLong(attachment.getDownloads() + "", 0L)+1); // 下载量加 1

				if(attachment.getIsOpen() == 1) { // 是否公开下载
					String exte = attachment.getFileExte();
					if(Grapes.isNotEmpty(exte) && (mediaExtes + ".").indexOf("." + exte + ".") != -1) {
						attachmentService.update(attachment);

						// id is set only in this branch; the file branches leave it out of the
						// map.
						media.put("id", attachment.getId());
						media.put("name", attachment.getName());
						media.put("exte", attachment.getFileExte());
						media.put("url", url);

						return this.forwardPlayer(media);
					} else {
						return text(this.getMessageValue("global.file_not_media")); // 非多媒体文件
					}
				} else {
					return text(this.getMessageValue("global.file_not_open")); // 附件未开放下载
				}
			} else {
				return text(this.getMessageValue("global.data_is_empty")); // 数据为空
			}
		}
	}


/* ----------------------------------------------------------------------------------------- */
/*  tool
/* ----------------------------------------------------------------------------------------- */

	/**
	 * 上传回调函数
	 * @param data 数据源
	 */
	private String uploadCallback(Object data) {
		// The JSON text is embedded directly as the argument to window.parent.uploadComplete; if
		// serialising yields nothing, a fixed object with status false and the global.error
		// message takes its place.
		String result = JSON.toJson(data);
		if(Grapes.isEmpty(result)) {
			String msg = this.getMessageValue("global.error");
			result = "{'status':false,'message':'" + msg + "','store':null}";
		}

		return html("<script type=\"text/javascript\">window.parent.uploadComplete(" + result + ");</script>");
	}

	/**
	 * 转送视频播放器文件
	 * @param media 多媒体配置
	 * @return 播放器视图名
	 */
	private String forwardPlayer(Map<String, Object> media) {
		// The map becomes the "media" attribute, and "player" is returned as the view name that
		// renders it.
		this.setAttribute("media", media);
		return "player";
	}

	/**
	 * 生成 base64 文件名
	 * @param code base64 数据
	 * @return 文件名
	 */
	private String base64FileName(String code) {
		// The random number from Grapes.rand(1000) follows the timestamp, e.g.
		// base64_<timestamp>_<n>.png.
		StringBuffer sb = new StringBuffer();
		sb.append("base64_");
		sb.append(Dates.getDateTime("yyyyMMddHHmmss"));
		sb.append("_");
		sb.append(Grapes.rand(1000));
		sb.append("." + this.imageExte(code));

		return sb.toString();
	}

	/**
	 * 获取 base64 图片扩展名
	 * @param code base64 数据
	 * @return 扩展名
	 */
	private String imageExte(String code) {
		// 默认扩展名
		String exte = "jpg";

		// Example: "data:image/png;base64,AAA" splits on ";" into "data:image/png" and
		// "base64,AAA", then on "/" into "data:image" and "png", giving "png"; any missing part
		// falls back to jpg.
		if(Grapes.isEmpty(code)) return exte;
		String[] codes = code.split(";");

		if(codes.length < 2) return exte;
		String[] types = codes[0].split("/");

		if(types.length < 2) return exte;
		// matches must cover the whole subtype, ignoring case, so "svg+xml" falls back to jpg
		// while "PNG" is kept as "PNG".
		if(!types[1].matches("(?i)jpg|jpeg|png|gif|bmp|webp")) return exte;
		exte = types[1];

		return exte;
	}

	/**
	 * 判断 URL 主机是否为公网地址
	 * @param url 地址
	 * @return 是否公网地址
	 */
	private boolean isPublicHost(String url) {
		try {
			// Every address the host resolves to must be public; an any-local, loopback,
			// link-local, site-local or multicast address fails the whole host.
			String host = new URL(url).getHost();
			if(Grapes.isEmpty(host)) return false;
			for(InetAddress address : InetAddress.getAllByName(host)) {
				if(address.isAnyLocalAddress() || address.isLoopbackAddress() || address.isLinkLocalAddress() ||
				   address.isSiteLocalAddress() || address.isMulticastAddress()) return false;
				// IPv6 unique local addresses (fc00::/7) start with byte 0xfc or 0xfd, and masking
				// with 0xfe maps both to 0xfc.
				if(address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc) return false;
			}
			return true;
		} catch(Exception e) {
			// A malformed URL or a host that cannot be resolved ends here as not public, so
			// remoteImage skips it.
			return false;
		}
	}

}
