package ixnolia.util;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.secret.MD5;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import ixnolia.action.ActionContext;
import ixnolia.config.bean.ActionUri;
import ixnolia.config.bean.Psn;

public class Common{
	/**
	 * The "dateline" entry in mmap works both ways: a Long supplied by the caller fixes the
	 * timestamp, and otherwise the current time is stored back into the map. Either way,
	 * ${dateline} and the date fields come from the same instant, and the caller can read it
	 * afterwards.
	 */
	public static String formatUrl(String url, Map<String, Object> mmap){
		if(Grapes.isEmpty(url)) return "";
		long dateline = Dates.getTimeMillis();
		if(mmap.containsKey("dateline")){
			dateline = (Long)mmap.get("dateline");
		}else{
			mmap.put("dateline", dateline);
		}
		String sDate = Dates.parseString(dateline);
		if(Grapes.isNotEmpty(sDate)){
			// The fixed offsets expect year, month, day, hour, minute and second at positions 0-4,
			// 5-7, 8-10, 11-13, 14-16 and 17-19; a shorter string throws
			// StringIndexOutOfBoundsException.
			String yyyy = sDate.substring(0, 4);
			String MM = sDate.substring(5, 7);
			String dd = sDate.substring(8, 10);
			String HH = sDate.substring(11, 13);
			String mm = sDate.substring(14, 16);
			String ss = sDate.substring(17, 19);
			url = url.replaceAll("\\$\\{yyyy\\}", yyyy);
			url = url.replaceAll("\\$\\{MM\\}", MM);
			url = url.replaceAll("\\$\\{dd\\}", dd);
			url = url.replaceAll("\\$\\{HH\\}", HH);
			url = url.replaceAll("\\$\\{mm\\}", mm);
			url = url.replaceAll("\\$\\{ss\\}", ss);
		}
		if(Grapes.isNotEmpty(mmap)){
			for(String k : mmap.keySet()){
				String v = String.valueOf(mmap.get(k));
				// The key goes into the regex as written, while quoteReplacement makes the value
				// literal; for example, k=id and v=42 turn every ${id} into 42.
				url = url.replaceAll("\\$\\{"+k+"\\}", Matcher.quoteReplacement(v));
			}
		}
		return Files.format(url);
	}
	
	public static String formatPath(String path){
		String filepath = Files.format(path);
		File file = new File(filepath);
		File parent = file.getParentFile();
		if(!parent.exists()){
			try{
				parent.mkdirs();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return filepath;
	}
	
	public static String formatPsn(String url, String def, String default_psn){
		def = Grapes.isEmpty(def) ? "auto" : def;
		default_psn = Grapes.isEmpty(default_psn) ? "" : default_psn;
		if(Grapes.isEmpty(url)) return default_psn;
		url = url.trim();
		Map<String, Psn> psnMap = ActionContext.getContext().getPsnConfig();
		Pattern p = Pattern.compile("\\$\\{psn\\@([^}]+)\\}",Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(url);
		StringBuffer sb = new StringBuffer();
		int group_count = 0;
		while(m.find()){
			group_count++;
			String vs = m.group(1);
			String psn = null;
			String[] vss = Grapes.split(vs, "\\.");
			if(Grapes.isNotEmpty(vss) && Grapes.isNotEmpty(vss[0])){
				Psn psn_conn = psnMap.get(vss[0]);
				if(Grapes.isNotEmpty(psn_conn)){
					// In auto mode the marker needs exactly two parts. "${psn@img}", an unknown id
					// or an unknown field leaves psn null, so default_psn is used instead.
					if(def.equalsIgnoreCase("auto") && vss.length==2){
						if(vss[1].equalsIgnoreCase("url")){
							psn = psn_conn.getUrl();
						}else if(vss[1].equalsIgnoreCase("path")){
							psn = psn_conn.getPath();
						}
					}else{
						if(def.equalsIgnoreCase("url")){
							psn = psn_conn.getUrl();
						}else if(def.equalsIgnoreCase("path")){
							psn = psn_conn.getPath();
						}
					}
				}
			}
			if(Grapes.isEmpty(psn)) psn = default_psn;
			if(psn==null) psn = "";
			// Appending psn separately keeps any $ or \ in a configured url or path from being
			// read as group references.
			m.appendReplacement(sb, "");
			sb.append(psn);
		}
		m.appendTail(sb);
		if(group_count>0){
			return sb.toString();
		}else{
			return default_psn + url;
		}
	}
	
	public static String formatPsn(String url, String def){
		return formatPsn(url, def, null);
	}
	
	public static String formatPsn(String url){
		return formatPsn(url, null);
	}
	
	public static Psn getIdPsn(String psn_id){
		Map<String, Psn> psnMap = ActionContext.getContext().getPsnConfig();
		if(psnMap != null){
			return psnMap.get(psn_id);
		}
		return null;
	}
	
	/**
	 * This returns the first Psn whose url is a case-insensitive prefix of url, in map iteration
	 * order, so which of two overlapping prefixes wins depends on that order; getPathPsn does the
	 * same with paths.
	 */
	public static Psn getUrlPsn(String url){
		Map<String, Psn> psnMap = ActionContext.getContext().getPsnConfig();
		if(psnMap != null){
			Iterator<String> kit = psnMap.keySet().iterator();
			while(kit.hasNext()){
				String k = kit.next();
				Psn replyPsn = psnMap.get(k);
				if(Grapes.startsWithIgnoreCase(url, replyPsn.getUrl())){
					return replyPsn;
				}
			}
		}
		return null;
	}
	
	public static Psn getPathPsn(String path){
		Map<String, Psn> psnMap = ActionContext.getContext().getPsnConfig();
		if(psnMap != null){
			Iterator<String> kit = psnMap.keySet().iterator();
			while(kit.hasNext()){
				String k = kit.next();
				Psn replyPsn = psnMap.get(k);
				if(Grapes.startsWithIgnoreCase(path, replyPsn.getPath())){
					return replyPsn;
				}
			}
		}
		return null;
	}
	
	/**
	 * When ignoreBase is set or psn_path is empty, the fixed "/ui/" prefix is used: ("", "a.js")
	 * gives "/ui/a.js", and ("/static/", "a.js") gives "/static/a.js".
	 */
	public static String getAccessPath(String psn_path, String uri, boolean ignoreBase){
		if(Grapes.isNotEmpty(psn_path) && !ignoreBase){
			return psn_path + uri;
		}
		return "/ui/" + uri;
	}
	
	public static String getAccessPath(String psn_path, String uri){
		return getAccessPath(psn_path, uri, false);
	}
	
	/**
	 * force skips the session lookup, so a new token always replaces the stored one.
	 */
	public static String getFormHash(boolean force){
		String formHash = null;
		if(!force){
			formHash = (String)ActionContext.getContext().getSession("formHash");
		}
		if(Grapes.isEmpty(formHash)){
			// The seed joins the current millis, a random part and the MD5 of the safe.authkey
			// config value with ':' separators; the token is characters 8 to 27 of the seed's MD5,
			// 20 characters in all.
			String dateline = Dates.getTimeMillis() + "";
			int ss = 58;//:
			StringBuffer sb = new StringBuffer();
			sb.append(dateline);
			sb.append((char)ss);
			sb.append(Grapes.random(3));
			sb.append((char)ss);
			sb.append(MD5.encrypt(((String)ActionContext.getContext().getConfig().get("safe.authkey"))));
			formHash = MD5.encrypt(sb.toString()).substring(8, 28);
			ActionContext.getContext().setSession("formHash", formHash);
		}
		return formHash;
	}
	
	public static String getFormHash(){
		return getFormHash(false);
	}
	
	/**
	 * This returns true when the check is disabled or the method is not POST. A POST without a
	 * formHash parameter fails even for ignored URIs, because the ignored list is read only once a
	 * non-empty token is present.
	 */
	public static boolean isFormHash(){
		HttpServletRequest request = ActionContext.getRequest();
		ActionUri actionUri = ActionContext.getContext().getActionUri();
		Map<String, String> configMap = ActionContext.getContext().getActionConfig();
		boolean isEnableFormHash = Grapes.isBoolean(configMap.get("ixnolia.formHash"), false);
		if(isEnableFormHash && "POST".equals(request.getMethod())){
			String formHash = request.getParameter("formHash");
			if(Grapes.isNotEmpty(formHash)){
				List<String> ignoredUris = Grapes.splitList(configMap.get("ixnolia.formHash.ignoredURI"));
				if(ignoredUris!=null && ignoredUris.contains(actionUri.getUri())){
					return true;
				}
				// If the session holds no token, getFormHash mints and stores a new one here,
				// which the posted value cannot match.
				String siteFormHash = Common.getFormHash();
				if(Grapes.isNotEmpty(siteFormHash) && siteFormHash.equals(formHash)){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return true;
		}
	}
	
}
