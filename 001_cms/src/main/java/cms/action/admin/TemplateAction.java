/*
 * Lets admins browse, edit, copy, back up and delete template files on disk. begin() runs before
 * each action and works out basePath from the web root, the result URI, an optional "mobile/"
 * folder and the template prefix. It also reduces the parent sub-folder to a safe value. Every
 * file operation joins basePath + parent + name and passes the result through isInBase before
 * touching the disk. end() publishes parent so the views can keep navigating. list and choose page
 * through the folder and add each file's [comment] text.
 */
package cms.action.admin;

import cms.util.CMSCommon;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.page.FilePage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixnolia.action.Action;
import ixnolia.action.ActionContext;
import ixnolia.action.admin.BaseAdmin;

/**
 * 系统模板Action
 * 
 */
public class TemplateAction extends BaseAdmin {
	/**
	 * Root folder for all template files in this request; it is rebuilt in begin() on every call.
	 */
	private String basePath;
	private String subDir;
	private String parent;
	private String fileName;

	@Override
	protected boolean begin() {
		// If the base setup fails, the action stops before any path is computed.
		boolean flag = super.begin();
		if (!flag) {
			return flag;
		}
		//处理移动端子目录mobile
		subDir = (Grapes.isEmpty(getParameter("mobile")) ? "" : "mobile/");

		ActionContext context = ActionContext.getContext();
		// Any non-empty mobile parameter switches the whole action to the mobile template tree; an
		// absent one adds nothing.
		this.basePath = context.getRealPath() + context.getResultUri() + subDir + CMSCommon.getTemplatePrefix(true);

		// Missing parent or filename become empty strings, so the later concatenations never
		// insert "null" into a path.
		parent = (Grapes.isEmpty(getParameter("parent")) ? "" : getParameter("parent"));
		fileName = (Grapes.isEmpty(getParameter("filename")) ? "" : getParameter("filename"));
		if (Grapes.isNotEmpty(parent)) {
			// The lowercase copy shadows the field and is used only for the case-insensitive
			// tests, so a parent such as "Admin/x" or "WEB-INF" is reset to the root while an
			// accepted parent keeps its casing.
			String parent = this.parent.toLowerCase();
			if (parent.indexOf("web-inf") >= 0) {
				this.parent = "";
			}
			if (parent.indexOf("admin") >= 0) {
				this.parent = "";
			}
			// A parent that resolves outside basePath, for example through "..", is also reset to
			// the root.
			if (!isInBase(basePath + this.parent)) {
				this.parent = "";
			}
		}

		return true;
	};

	@Override
	protected void end() {
		// parent is published after every action so list and input pages can build links inside
		// the current folder.
		setAttribute("parent", parent);
		super.end();
	}

	// --Add Start
	public String add() {
		return "input";
	}
	// --Add End

	// --Edit Start
	public String edit() {
		if (Grapes.isEmpty(fileName)) {
			addActionError(getMessageValue("global.file_name_not_empty"));
			return "error";// 文件名不能为空
		}

		// The containment check comes before any file access, so a filename with ".." is reported
		// as not existing.
		if (!isInBase(basePath + parent + fileName)) {
			addActionError(getMessageValue("global.file_not_exist"));
			return "error";// 文件不存在
		}

		File file = Files.getFile(basePath + parent + fileName);
		if (file == null) {
			addActionError(getMessageValue("global.file_not_exist"));
			return "error";// 文件不存在
		}

		if (!file.isFile()) {
			addActionError(getMessageValue("global.file_is_dir"));
			return "error";// 文件是目录
		}

		if (!file.canWrite()) {
			addActionError(getMessageValue("global.file_not_write"));
			return "error";// 文件不能写
		}

		Map<String, Object> template = new HashMap<String, Object>();
		template.put("name", file.getName());
		template.put("comment", readComment(file));
		template.put("lastTime", file.lastModified());
		String content = Files.readFile(file);
		// The text goes through Grapes.unhtml before display; save passes posted content through
		// Grapes.html before writing it.
		template.put("content", (Grapes.isEmpty(content) ? "" : Grapes.unhtml(content)));
		setAttribute("template", template);
		return "input";
	}

	// --Edit End

	// --List Start
	public String list() {
		loadFiles();
		return "list";
	}

	public String choose() {
		loadFiles();
		return "choose";
	}

	// --List End

	public String copy() {
		if (Grapes.isEmpty(getParameter("name"))) {
			return json(Action.Status.FALSE, getMessageValue("global.file_name_not_empty"));
		}
		if (Grapes.isEmpty(getParameter("newname"))) {
			return json(Action.Status.FALSE, getMessageValue("global.file_name_not_empty"));
		}
		String fileName = getParameter("name");
		String newFileName = getParameter("newname");

		// The copy always keeps the source's extension: copying "index.html" as "home.txt" gives
		// "home.html". If the source name has no dot, the new name is used as given.
		int point = 0;
		if (fileName.lastIndexOf(".") != -1) {
			point = fileName.lastIndexOf(".");
			String suffix = fileName.substring(point);

			if (newFileName.lastIndexOf(".") != -1) {
				newFileName = newFileName.substring(0, newFileName.lastIndexOf("."));
			}
			newFileName += suffix;
		}

		String path = Files.format(basePath + parent + fileName);
		String newPath = Files.format(basePath + parent + newFileName);
		if (!isInBase(path) || !isInBase(newPath)) {
			return json(Action.Status.FALSE, getMessageValue("global.file_address_error"));
		}
		// The case-insensitive comparison refuses to copy a file onto itself, even when the two
		// names differ only in case.
		if (path.equalsIgnoreCase(newPath)) {
			return json(Action.Status.FALSE, getMessageValue("global.file_address_error"));
		}
		if (!Files.copy(path, newPath)) {
			return json(Action.Status.FALSE, getMessageValue("global.error"));
		} else {
			return json(Action.Status.TRUE, getMessageValue("global.success"));
		}
	}

	// --Delete Start
	public String delete() {
		// Here ids hold file names in the current folder. Names outside the base are skipped
		// quietly, and the result of delete is not checked, so this always reports success.
		for (String fileName : ids) {
			if (!isInBase(basePath + parent + fileName)) {
				continue;
			}
			File file = Files.getFile(basePath + parent + fileName);
			if (file != null) {
				file.delete();
			}
		}
		return "success";
	}

	// --Delete End

	// --Save Start
	public String save() {
		if (Grapes.isEmpty(fileName)) {
			return json(Action.Status.FALSE, getMessageValue("global.file_name_not_empty"));
		}
		String path = basePath + parent + fileName;
		if (!isInBase(path)) {
			return json(Action.Status.FALSE, getMessageValue("global.file_address_error"));
		}

		// When isbak is set, the current file is first renamed to a name made of
		// Files.getName(path), an underscore, a yyyyMMddHHmmss stamp and ".bak". If that rename
		// fails, nothing is written.
		if (Grapes.isBoolean(getParameter("isbak"))) {
			String date = Dates.getDateTime("yyyyMMddHHmmss");
			String newFileName = Files.getName(path) + "_" + date + ".bak";
			if (!Files.rename(path, newFileName)) {
				return json(Action.Status.FALSE, getMessageValue("global.file_bak_error"));
			}
		}

		if (Files.writeFile(path, Grapes.html(getParameter("content")))) {
			return json(Action.Status.TRUE, getMessageValue("global.success"));
		} else {
			return json(Action.Status.FALSE, getMessageValue("global.file_save_error"));
		}
	}

	// --Save End

	private void loadFiles() {
		String path = basePath + parent;
		FilePage filePage = new FilePage();
		filePage.setPager(pager);
		// Lists every entry of the current folder, sorted by name descending, into the pager.
		pager = filePage.getResults(path, "*", "all", "name desc");
		if (pager.getResults() != null) {
			for (Map<String, Object> file : (List<Map<String, Object>>) (List) pager.getResults()) {
				File f = Files.getFile(path + file.get("name"));
				// Only regular files are read for a comment; folders keep just their listing data.
				if (f.isFile()) {
					file.put("comment", readComment(f));
				}
			}
		}
		setAttribute("pager", pager);
	}

	private boolean isInBase(String path) {
		try {
			String base = new File(basePath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Canonical paths resolve ".." and links before the comparison. Adding the separator
			// stops a sibling such as "/tpl2" from passing for a base "/tpl". Any IOException
			// counts as outside.
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private static String readComment(File file) {
		// Case-insensitive and lazy, so only the first block counts: "[COMMENT]Home[/comment]"
		// yields "Home". Without DOTALL, text spanning a line break does not match.
		String reg = "(?i)\\[comment\\](.+?)\\[\\/comment\\]";
		String content = Files.readFile(file);
		if (Grapes.isEmpty(content)) {
			return null;
		}
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			return matcher.group(1);
		}

		// Returns null both for an empty file and for a file with no comment block.
		return null;
	}

}
