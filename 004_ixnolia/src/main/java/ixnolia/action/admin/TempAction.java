/*
 * Runs an admin file manager rooted at the application's real path: it lists, edits, saves,
 * uploads, downloads, unzips, copies, renames, creates folders and deletes files there. begin()
 * must run first, because it reads the root and the "parent" and "filename" parameters into fields
 * that every action joins as realPath + parentPath + fileName; end() later hands parentPath back
 * to the view. Every action that reaches the disk first passes its joined path through isInBase.
 * Text is unescaped with Grapes.unhtml when loaded for editing and escaped with Grapes.html when
 * saved.
 */
package ixnolia.action.admin;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.page.FilePage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixnolia.action.Action;
import ixnolia.action.ActionContext;

/**
 * 模板(TEMP)
 */
public class TempAction extends BaseAdmin {
	/** 应用绝对路径 */
	private String realPath;
	/** 上级路径 */
	private String parentPath;
	/** 文件名 */
	private String fileName;

	/**
	 * before
	 * @return
	 */
	@Override
	protected boolean begin() {
		// Returns before any field is set when the base check fails, so the fields stay null for
		// that request.
		boolean flag = super.begin();
		if (!flag) {
			return flag;
		}
		realPath = ActionContext.getContext().getRealPath();
		// Missing parameters become empty strings so the joins below never contain "null";
		// parentPath is joined directly, so parent "temp/" with filename "a.html" gives realPath +
		// "temp/a.html", and parent "temp" would give "tempa.html".
		parentPath = Grapes.isEmpty(getParameter("parent")) ? "" : getParameter("parent");
		fileName = Grapes.isEmpty(getParameter("filename")) ? "" : getParameter("filename");
		return true;
	}

	/**
	 * after
	 */
	@Override
	protected void end() {
		// Stores the current folder for the view before the base class finishes the request.
		setAttribute("parent", parentPath);
		super.end();
	}

	/**
	 * upload
	 * @return
	 */
	public String upload() {
		return "upload";
	}

	/**
	 * upload save
	 * @return
	 */
	public String uploadSave() {
		// Each entry holds the temporary "file" and the client's "originalname"; the file is
		// copied, not moved, to parentPath + originalname under the root.
		List<Map<String, Object>> list = getUploadFiles();
		if (Grapes.isEmpty(list)) {
			return json(Action.Status.FALSE, getMessageValue("global.upload_is_error"));
		}
		List<String> paths = new ArrayList<String>();
		List<String> errors = new ArrayList<String>();
		for (Map<String, Object> obj : list) {
			if (Grapes.isEmpty(obj)) {
				continue;
			}
			File file = (File) obj.get("file");
			String origin = Files.format(file.getPath());
			String exte = Files.getExte(file.getName());
			String originalname = (String) obj.get("originalname");
			// The extension test ignores case, so "RUN.BAT" is refused with a per-file "type
			// error" like "run.bat".
			if (exte.equalsIgnoreCase("exe") || exte.equalsIgnoreCase("cmd") || exte.equalsIgnoreCase("bat")) {
				errors.add("type error");
				continue;
			}
			String newFile = parentPath + originalname;
			// The check runs on the client's own name, so a name such as "../x.html" that resolves
			// above the root is recorded as a path error and skipped.
			if (!isInBase(realPath + newFile)) {
				errors.add("path error");
				continue;
			}
			if (!Files.copyFile(origin, realPath + newFile)) {
				errors.add("copy error");
				continue;
			}
			paths.add(newFile);
		}
		// Fails only when nothing was saved and some error was recorded; a mixed batch reports
		// success with just the saved relative paths, and its errors are not returned.
		if (Grapes.isEmpty(paths) && Grapes.isNotEmpty(errors)) {
			return this.json(Action.Status.FALSE, getMessageValue("global.upload_error"), errors);
		}
		return this.json(Action.Status.TRUE, getMessageValue("global.upload_success"), paths);
	}

	/**
	 * download
	 * @return
	 */
	public String download() {
		if (Grapes.isEmpty(fileName)) {
			addActionError(getMessageValue("global.file_name_not_empty"));
			return "error";
		}
		// Same checks as edit() except the write check; the file is then handed to file() from the
		// base class.
		if (!isInBase(realPath + parentPath + fileName)) {
			addActionError(getMessageValue("global.file_not_exist"));
			return "error";
		}
		File file = Files.getFile(realPath + parentPath + fileName);
		if (file == null) {
			addActionError(getMessageValue("global.file_not_exist"));
			return "error";
		}
		if (!file.isFile()) {
			addActionError(getMessageValue("global.file_is_dir"));
			return "error";
		}
		return file(file);
	}

	/**
	 * add
	 * @return
	 */
	public String add() {
		return "input";
	}

	/**
	 * edit
	 * @return
	 */
	public String edit() {
		if (Grapes.isEmpty(fileName)) {
			addActionError(getMessageValue("global.file_name_not_empty"));
			return "error";
		}
		if (!isInBase(realPath + parentPath + fileName)) {
			addActionError(getMessageValue("global.file_not_exist"));
			return "error";
		}
		File file = Files.getFile(realPath + parentPath + fileName);
		if (file == null) {
			addActionError(getMessageValue("global.file_not_exist"));
			return "error";
		}
		if (!file.isFile()) {
			addActionError(getMessageValue("global.file_is_dir"));
			return "error";
		}
		// Read-only files are refused before their content is read.
		if (!file.canWrite()) {
			addActionError(getMessageValue("global.file_not_write"));
			return "error";
		}
		Map<String, Object> temp = new HashMap<String, Object>();
		temp.put("name", file.getName());
		temp.put("comment", readComment(file));
		temp.put("lastTime", file.lastModified());
		String content = Files.readFile(file);
		// The content is unescaped here and escaped again with Grapes.html in save(), so the two
		// calls must stay paired.
		temp.put("content", Grapes.isEmpty(content) ? "" : Grapes.unhtml(content));
		setAttribute("temp", temp);
		return "input";
	}

	/**
	 * list
	 * @return
	 */
	public String list() {
		// Only the folder is checked; an empty parent lists the root itself, which isInBase
		// accepts because target equals base.
		if (!isInBase(realPath + parentPath)) {
			addActionError(getMessageValue("global.file_not_exist"));
			return "error";
		}
		fillList();
		return "list";
	}

	/**
	 * unzip
	 * @return
	 */
	public String unzip() {
		if (Grapes.isEmpty(fileName)) {
			addActionError(getMessageValue("global.file_name_not_empty"));
			return "error";
		}
		// The extension test runs before the path check and ignores case, so "SITE.ZIP" is
		// accepted.
		if (!"zip".equalsIgnoreCase(Files.getExte(fileName))) {
			return json(Action.Status.FALSE, getMessageValue("global.error"));
		}
		if (!isInBase(realPath + parentPath + fileName)) {
			return json(Action.Status.FALSE, getMessageValue("global.file_address_error"));
		}
		if (!Files.unzip(realPath + parentPath + fileName)) {
			return json(Action.Status.FALSE, getMessageValue("global.error"));
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}

	/**
	 * mkdir
	 * @return
	 */
	public String mkdir() {
		if (Grapes.isEmpty(fileName)) {
			addActionError(getMessageValue("global.file_name_not_empty"));
			return "error";
		}
		if (!isInBase(realPath + parentPath + fileName)) {
			return json(Action.Status.FALSE, getMessageValue("global.file_address_error"));
		}
		if (!Files.isCreateFolder(realPath + parentPath + fileName)) {
			return json(Action.Status.FALSE, getMessageValue("global.error"));
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}

	/**
	 * rename
	 * @return
	 */
	public String rename() {
		if (Grapes.isEmpty(fileName)) {
			addActionError(getMessageValue("global.file_name_not_empty"));
			return "error";
		}
		if (Grapes.isEmpty(getParameter("newname"))) {
			return json(Action.Status.FALSE, getMessageValue("global.file_name_not_empty"));
		}
		// The new name is joined to the same parent folder and checked too, so newname "../b.html"
		// fails even when the old name is inside.
		if (!isInBase(realPath + parentPath + fileName) || !isInBase(realPath + parentPath + getParameter("newname"))) {
			return json(Action.Status.FALSE, getMessageValue("global.file_address_error"));
		}
		// Files.rename receives the bare new name, not a joined path.
		if (!Files.rename(realPath + parentPath + fileName, getParameter("newname"))) {
			return json(Action.Status.FALSE, getMessageValue("global.error"));
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}

	/**
	 * copy
	 * @return
	 */
	public String copy() {
		if (Grapes.isEmpty(fileName)) {
			addActionError(getMessageValue("global.file_name_not_empty"));
			return "error";
		}
		if (Grapes.isEmpty(getParameter("newname"))) {
			return json(Action.Status.FALSE, getMessageValue("global.file_name_not_empty"));
		}
		String newname = getParameter("newname");
		// The copy keeps the source's extension: fileName "index.html" with newname "home.txt"
		// gives "home.html", and newname "home" also gives "home.html"; a source without a dot
		// leaves newname unchanged.
		if (fileName.lastIndexOf(".") != -1) {
			String exte = fileName.substring(fileName.lastIndexOf("."));
			if (newname.lastIndexOf(".") != -1) {
				newname = newname.substring(0, newname.lastIndexOf("."));
			}
			newname += exte;
		}
		String url1 = Files.format(realPath + parentPath + fileName);
		String url2 = Files.format(realPath + parentPath + newname);
		// Copying onto itself is refused, and the comparison ignores case, so "A.html" to "a.html"
		// is refused too.
		if (url1.equalsIgnoreCase(url2)) {
			return json(Action.Status.FALSE, getMessageValue("global.file_address_error"));
		}
		if (!isInBase(url1) || !isInBase(url2)) {
			return json(Action.Status.FALSE, getMessageValue("global.file_address_error"));
		}
		if (!Files.copy(url1, url2)) {
			return json(Action.Status.FALSE, getMessageValue("global.error"));
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}

	/**
	 * delete
	 * @return
	 */
	public String delete() {
		// Names come from the base class's ids array; entries outside the root or not found are
		// skipped, the result of File.delete is not read, and the action returns "success" in
		// every case.
		for (String filename : ids) {
			if (!isInBase(realPath + parentPath + filename)) {
				continue;
			}
			File file = Files.getFile(realPath + parentPath + filename);
			if (file == null) {
				continue;
			}
			file.delete();
		}
		return "success";
	}

	/**
	 * save
	 * @return
	 */
	public String save() {
		if (Grapes.isEmpty(fileName)) {
			return json(Action.Status.FALSE, getMessageValue("global.file_name_not_empty"));
		}
		String file = realPath + parentPath + fileName;
		if (!isInBase(file)) {
			return json(Action.Status.FALSE, getMessageValue("global.file_address_error"));
		}
		// With isbak true the current file is first renamed to its name plus "_", a yyyyMMddHHmmss
		// timestamp and ".bak"; if that rename fails nothing is written.
		if (Grapes.isBoolean(getParameter("isbak"))) {
			boolean backup = Files.rename(file, Files.getName(file) + "_" + Dates.getDateTime("yyyyMMddHHmmss") + ".bak");
			if (!backup) {
				return json(Action.Status.FALSE, getMessageValue("global.file_bak_error"));
			}
		}
		// The posted content is escaped with Grapes.html before being written, matching the unhtml
		// call in edit().
		if (!Files.writeFile(file, Grapes.html(getParameter("content")))) {
			return json(Action.Status.FALSE, getMessageValue("global.file_save_error"));
		}
		return json(Action.Status.TRUE, getMessageValue("global.success"));
	}

	/**
	 * 封装列表
	 */
	private void fillList() {
		String path = realPath + parentPath;
		FilePage filePage = new FilePage();
		filePage.setPager(pager);
		// Replaces the shared pager with FilePage's page of entries under path, ordered by "name
		// desc".
		pager = filePage.getResults(path, "*", "all", "name desc");
		if (pager.getResults() != null) {
			for (Map<String, Object> obj : (List<Map<String, Object>>) (List) pager.getResults()) {
				File file = Files.getFile(path + obj.get("name"));
				// Only regular files get a "comment" entry; folders are left without one.
				if (file.isFile()) {
					obj.put("comment", readComment(file));
				}
			}
		}
		setAttribute("pager", pager);
	}

	/**
	 * whether the path lies within the application path
	 * @param path
	 * @return
	 */
	private boolean isInBase(String path) {
		try {
			// Both sides are made canonical, which resolves "." and ".." segments, so
			// "root/temp/../../etc" fails the prefix test; the separator is appended so that base
			// "/app" does not accept a sibling "/app2", and the root itself passes by equality. A
			// path that cannot be resolved counts as outside.
			String base = new File(realPath == null ? "" : realPath).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * comment
	 * @param file
	 * @return
	 */
	private static String readComment(File file) {
		// The match ignores case and is lazy, so only the first [comment]...[/comment] pair is
		// returned; without DOTALL the "." does not cross line breaks, so a comment spread over
		// lines yields null, as do empty files.
		String regex = "(?i)\\[comment\\](.+?)\\[\\/comment\\]";
		String content = Files.readFile(file);
		if (Grapes.isEmpty(content)) {
			return null;
		}
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

}
