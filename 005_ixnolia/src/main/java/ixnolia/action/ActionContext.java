/*
 * Keeps the state of one action run per thread: a ThreadLocal holds an ActionContext whose values
 * all live in one string-keyed map. Most getters fill that map lazily on first read, from the
 * IxnoLiaConfig, ParseConfig, PsnConfig and ActionConfig singletons, and then serve the stored
 * value. The static request, response, session and FireAccess accessors go through getContext(),
 * so setContext must run on the thread first. Derived URLs fall back to getContextPath(), which
 * reads the request, and file paths build on getRealPath(). removeContext() ends the run: it
 * closes the cached FireAccess objects, deletes the files named by upload entries and clears the
 * ThreadLocal.
 */
package ixnolia.action;

import fire.FireAccess;
import fire.FireBuild;
import fire.FireException;

import grapes.Dates;
import grapes.Grapes;
import grapes.Locales;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ixnolia.bean.DownloadData;
import ixnolia.config.ActionConfig;
import ixnolia.config.IxnoLiaConfig;
import ixnolia.config.ParseConfig;
import ixnolia.config.PsnConfig;
import ixnolia.config.bean.ActionUri;
import ixnolia.config.bean.Psn;

public class ActionContext implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds one context per thread. It stays set until removeContext() runs, so a reused thread
	 * would otherwise see the previous run's context and its open FireAccess objects.
	 */
	private static ThreadLocal<ActionContext> contextHolder = new ThreadLocal<ActionContext>();

	/**
	 * Every key below indexes contextMap. The class-name prefix keeps them apart from any other
	 * keys a caller puts into the same map.
	 */
	public static final String REAL_PATH = "ixnolia.action.ActionContext.realPath";									// web root path
	public static final String RESULT_URI = "ixnolia.action.ActionContext.resultUri";								// result set uri
	public static final String REQUEST = "ixnolia.action.ActionContext.request";										// HttpServletRequest object
	public static final String RESPONSE = "ixnolia.action.ActionContext.response";									// HttpServletResponse object
	public static final String SERVLET_CONTEXT = "ixnolia.action.ActionContext.servletContext";					// ServletContext
	public static final String CONTEXT_PATH = "ixnolia.action.ActionContext.contextPath";							// web context path
	public static final String FIRE_ACCESS = "ixnolia.action.ActionContext.FireAccess";								// database access object
	public static final String IXNOLIA_CONFIG = "ixnolia.action.ActionContext.IxnoLiaConfig";						// IxnoLia project basic information
	public static final String IXNOLIA_CONFIG_VIEW = "ixnolia.action.ActionContext.IxnoLiaConfigView";				// IxnoLia project basic information view
	// ixnolia base config
	public static final String IXNOLIA_TIMEZONEID = "ixnolia.action.ActionContext.timezoneid";						// timezoneid
	public static final String IXNOLIA_LOCALE = "ixnolia.action.ActionContext.locale";								// locale
	public static final String IXNOLIA_CHARSET = "ixnolia.action.ActionContext.charset";								// charset
	public static final String IXNOLIA_AUTHKEY = "ixnolia.action.ActionContext.authkey";								// authkey security key

	public static final String PSN_CONFIG = "ixnolia.action.ActionContext.PublishConfig";							// publish configuration
	public static final String PARSE_TYPE = "ixnolia.action.ActionContext.parseType";								// parse configuration(file suffix type)
	public static final String PARSE_TOOL = "ixnolia.action.ActionContext.parseTool";								// parse configuration(variables assign tool)
	public static final String PARSE_REWRITE = "ixnolia.action.ActionContext.parseRewrite";							// parse configuration(rewrite url keywords)
	public static final String ACTION_CONFIG = "ixnolia.action.ActionContext.actionConfig";							// action configuration
	public static final String ACTION_URI = "ixnolia.action.ActionContext.actionURI";								// action URI
	public static final String ACTION_MAP = "ixnolia.action.ActionContext.actionMap";								// action mapping
	public static final String UPLOAD_FILES = "ixnolia.action.ActionContext.uploadFiles";							// upload files
	public static final String DOWNLOAD = "ixnolia.action.ActionContext.download";									// download list
	public static final String IS_FORWARD = "ixnolia.action.ActionContext.isForward";								// is Forward
	public static final String FORWARD_ATTR = "ixnolia.action.ActionContext.forwardAttr";							// forward's params
	public static final String BIND_TEMPLATE = "ixnolia.action.ActionContext.bindTemplate";							// bind template file
	// ixnolia config
	public static final String PUBLISH_INDEX = "ixnolia.action.ActionContext.publishIndex";							// publish index
	public static final String TITLE = "ixnolia.action.ActionContext.title";											// title
	public static final String HOST_URL = "ixnolia.action.ActionContext.hostUrl";									// host url
	public static final String DYNAMIE_URL = "ixnolia.action.ActionContext.dynamieUrl";								// dynamie url
	public static final String STATIE_URL = "ixnolia.action.ActionContext.statieUrl";								// statie url
	public static final String PUBLISH_LRL = "ixnolia.action.ActionContext.publishLrl";								// publish lrl
	public static final String PUBLISH_URL = "ixnolia.action.ActionContext.publishUrl";								// publish url
	public static final String UPLOAD_URL  = "ixnolia.action.ActionContext.uploadUrl";								// upload url
	public static final String STATIE_PATH = "ixnolia.action.ActionContext.statiePath";								// statie path
	public static final String PUBLISH_PATH = "ixnolia.action.ActionContext.publishPath";							// publish path
	public static final String UPLOAD_PATH = "ixnolia.action.ActionContext.uploadPath";								// upload path
	public static final String DOWNLOAD_PATH = "ixnolia.action.ActionContext.downloadPath";							// download path

	//*********************************************************************************************************
	// < constructor >
	//*********************************************************************************************************
	private Map<String, Object> contextMap;
	/**
	 * The map is stored as given and not copied, so the caller and this context share it. It must
	 * accept null values, because getters such as getTitle and getAuthkey store whatever the
	 * config returns, including null.
	 */
	public ActionContext(Map<String, Object> contextMap) {
		this.contextMap = contextMap;
	}
	//*********************************************************************************************************
	// < base >
	//*********************************************************************************************************
	public void setContextMap(Map<String, Object> contextMap) {
		this.contextMap = contextMap;
	}

	public Map<String, Object> getContextMap() {
		return contextMap;
	}

	public void setRealPath(String webPath) {
		put(REAL_PATH, webPath);
	}

	/**
	 * An empty stored value falls back to the resource path Grapes.getResourcePath gives for this
	 * object, two levels up, and that value is then cached. For example, "/app/WEB-INF/classes/"
	 * becomes "/app/WEB-INF/classes/../../", which names "/app/".
	 */
	public String getRealPath() {
		if (Grapes.isEmpty((String) get(REAL_PATH))) {
			put(REAL_PATH, Grapes.getResourcePath(this) + "../../");
		}
		return (String) get(REAL_PATH);
	}

	public void setResultUri(String uri) {
		put(RESULT_URI, uri);
	}

	/**
	 * Unlike most getters here, an empty value is also reloaded. If "ixnolia.result.uri" is empty
	 * too, the config is read again on every call.
	 */
	public String getResultUri() {
		String resultUri = (String) get(RESULT_URI);
		if (Grapes.isEmpty(resultUri)) {
			resultUri = (String) getActionConfig().get("ixnolia.result.uri");
			put(RESULT_URI, resultUri);
		}
		return resultUri;
	}

	/**
	 * Both null and empty stored values are recomputed. Under the servlet API the root context
	 * path is "", which becomes "/". Each result is passed through Grapes.addEnd with "/" before
	 * it is cached, so "/shop" is meant to become "/shop/". The URL getters below append config
	 * URIs directly to this value.
	 */
	public String getContextPath() {
		String path = (String) get(CONTEXT_PATH);
		if (Grapes.isEmpty(path)) {
			// The request comes from the thread's context through the static getRequest(), not
			// necessarily from this instance, and the call also sets the request encoding.
			if (Grapes.isNotEmpty(getRequest())) {
				path = getRequest().getContextPath();
			}
			if (Grapes.isEmpty(path)) {
				path = "/";
			}
			path = Grapes.addEnd(path, "/");
			put(CONTEXT_PATH, path);
		}
		return path;
	}

	//*********************************************************************************************************
	// < Session >
	//*********************************************************************************************************
	public void setSession(String key, Object value) {
		// Without a request in the thread's context, the three session helpers do nothing or
		// return null instead of failing.
		if (Grapes.isEmpty(getSession())) {
			return;
		}
		getSession().setAttribute(key, value);
	}

	public Object getSession(String key) {
		if (Grapes.isEmpty(getSession())) {
			return null;
		}
		return getSession().getAttribute(key);
	}

	public void removeSession(String key) {
		if (Grapes.isEmpty(getSession())) {
			return;
		}
		getSession().removeAttribute(key);
	}

	/**
	 * HttpServletRequest.getSession() creates a session when none exists, so even a read such as
	 * getSession(key) can start a new session.
	 */
	public static HttpSession getSession() {
		if (Grapes.isEmpty(getRequest())) {
			return null;
		}
		HttpSession session = getRequest().getSession();
		return session;
	}

	//*********************************************************************************************************
	// < Request >
	//*********************************************************************************************************
	public static void setRequest(HttpServletRequest request) {
		getContext().put(REQUEST, request);
	}

	/**
	 * Returns null when no request was set, and throws NullPointerException if setContext was
	 * never called on this thread.
	 */
	public static HttpServletRequest getRequest() {
		HttpServletRequest request = (HttpServletRequest) getContext().get(REQUEST);
		if (Grapes.isEmpty(request)) {
			return null;
		}
		try {
			// Runs on every call with the configured charset. Under the servlet API it has no
			// effect once parameters or the body have been read, so the first getRequest() call
			// must come before any parameter access. An unsupported charset is only printed, and
			// the request is still returned.
			request.setCharacterEncoding(getContext().getCharset());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return request;
	}

	//*********************************************************************************************************
	// < Response >
	//*********************************************************************************************************
	public static void setResponse(HttpServletResponse response) {
		getContext().put(RESPONSE, response);
	}

	// ieCache可以定制
	public static HttpServletResponse getResponse(Boolean ieCache) {
		HttpServletResponse response = (HttpServletResponse) getContext().get(RESPONSE);
		if (Grapes.isEmpty(response)) {
			return null;
		}
		response.setCharacterEncoding(getContext().getCharset());
		// A false value adds the three no-cache headers. An Expires date of 0 is the epoch, so the
		// response counts as already expired. A true value leaves caching headers untouched.
		if (!ieCache) {
			response.setHeader("Pragma", "no-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
		}
		// "safe.header" is expected to be a list of maps, each with "key" and "value" entries.
		// Null entries are skipped, and each remaining pair becomes one response header.
		@SuppressWarnings("unchecked")
		List<Map<String, String>> headers = (List<Map<String, String>>) getContext().getConfig().get("safe.header");
		if (Grapes.isNotEmpty(headers)) {
			for (Map<String, String> header: headers) {
				if (header == null) {
					continue;
				}
				response.setHeader(header.get("key"), header.get("value"));
			}
		}
		// Added on every returned response, whatever the cache or header settings are.
		response.setHeader(IxnoLiaConfig.POWERED_BY, IxnoLiaConfig.URL);
		return response;
	}

	public static HttpServletResponse getResponse() {
		// Uses the "iecache" config entry, which must hold a Boolean. If it is absent, the
		// unboxing in getResponse(Boolean) throws.
		return getResponse((Boolean) getContext().getConfig().get("iecache"));
	}

	public static HttpServletResponse getResponse(String contentType) {
		HttpServletResponse response = getResponse();
		if (Grapes.isEmpty(response)) {
			return null;
		}
		// contentType must not already carry a charset. For example, "text/html" with the default
		// charset becomes "text/html;charset=UTF-8".
		response.setContentType(contentType + ";charset=" + getContext().getCharset());
		return response;
	}

	// contentType是不带编码的真实MIME类型（如：text/html） ieCache可以定制
	public static HttpServletResponse getResponse(String contentType, Boolean ieCache) {
		HttpServletResponse response = null;
		// A null ieCache falls back to the configured "iecache" value, so this overload can take
		// null where getResponse(Boolean) cannot.
		if (Grapes.isEmpty(ieCache)) {
			response = getResponse();
		} else {
			response = getResponse(ieCache);
		}
		if (Grapes.isEmpty(response)) {
			return null;
		}
		response.setContentType(contentType + ";charset=" + getContext().getCharset());
		return response;
	}

	//*********************************************************************************************************
	// < ServletContext >
	//*********************************************************************************************************
	public static void setServletContext(ServletContext servletContext) {
		getContext().put(SERVLET_CONTEXT, servletContext);
	}

	/**
	 * Has no lazy default: it returns null until setServletContext has been called.
	 */
	public static ServletContext getServletContext() {
		ServletContext servletContext = (ServletContext) getContext().get(SERVLET_CONTEXT);
		return servletContext;
	}

	//*********************************************************************************************************
	// < database access >
	//*********************************************************************************************************
	public void setFireAccessMap(Map<String, FireAccess> fireAccessMap) {
		put(FIRE_ACCESS, fireAccessMap);
	}

	@SuppressWarnings("unchecked")
	public Map<String, FireAccess> getFireAccessMap() {
		return (Map<String, FireAccess>) get(FIRE_ACCESS);
	}

	/**
	 * A null or empty key selects "IxnoLia". One FireAccess per key is cached in this context, and
	 * a closed one is replaced. The map is stored back so that removeContext() can close it.
	 */
	public static FireAccess getFireAccess(String key) {
		if (Grapes.isEmpty(key)) {
			key = "IxnoLia";
		}
		FireAccess fireAccess = null;
		Map<String, FireAccess> fireAccessMap = getContext().getFireAccessMap();
		if (fireAccessMap == null) {
			// The map created here is a ConcurrentHashMap, so removeContext() can remove entries
			// while iterating its key set without a ConcurrentModificationException.
			fireAccessMap = new ConcurrentHashMap<String, FireAccess>();
			fireAccess = FireBuild.getInstance().getAccess(key);
			fireAccessMap.put(key, fireAccess);
		} else {
			fireAccess = fireAccessMap.get(key);
			if (fireAccess == null || fireAccess.isClose()) {
				fireAccess = FireBuild.getInstance().getAccess(key);
				fireAccessMap.put(key, fireAccess);
			}
		}
		// The map is stored back on every call. That store matters only on the first call, when
		// the map was just created.
		getContext().setFireAccessMap(fireAccessMap);
		return fireAccess;
	}

	public static FireAccess getFireAccess() {
		return getFireAccess(null);
	}

	//*********************************************************************************************************
	// < IxnoLia Configuration >
	//*********************************************************************************************************
	public void setConfig(Map<String, Object> config) {
		put(IXNOLIA_CONFIG, config);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getConfig() {
		// The map from IxnoLiaConfig is stored and returned as is, so changes made through it
		// affect this context's view of the config.
		Map<String, Object> configMap = (Map<String, Object>) get(IXNOLIA_CONFIG);
		if (configMap == null) {
			configMap = IxnoLiaConfig.getInstance().getMaps();
			setConfig(configMap);
		}
		return configMap;
	}

	public Map<String, Object> getConfigView() {
		@SuppressWarnings("unchecked")
		Map<String, Object> configView = (Map<String, Object>) get(IXNOLIA_CONFIG_VIEW);
		// Built once per context and then cached. Its entries are copied when it is first built,
		// so later calls such as setLocale or setCharset do not change an existing view.
		if (configView == null) {
			configView = new HashMap<String, Object>();
			configView.put("name", IxnoLiaConfig.NAME);
			configView.put("version", IxnoLiaConfig.VERSION);
			configView.put("release", IxnoLiaConfig.RELEASE);
			configView.put("company", getConfig().get("company"));
			configView.put("url", getConfig().get("url"));
			configView.put("email", getConfig().get("email"));
			configView.put("title", getTitle());
			configView.put("host", getHostUrl());
			configView.put("path", getContextPath());
			configView.put("dynamie", getDynamieUrl());
			configView.put("statie", getStatieUrl());
			configView.put("publish", getPublishUrl());
			configView.put("timezoneid", getTimezoneid());
			configView.put("locale", getLocale());
			configView.put("charset", getCharset());
			configView.put("devMode", Grapes.getBoolean(getActionConfig().get("ixnolia.devMode")));
			put(IXNOLIA_CONFIG_VIEW, configView);
		}
		return configView;
	}

	/**
	 * This getter and the others that check for null cache an empty string for good. A missing
	 * config entry stores null, so the config is read again on the next call.
	 */
	public String getTitle() {
		String title = (String) get(TITLE);
		if (title == null) {
			title = (String) getConfig().get("title");
			put(TITLE, title);
		}
		return title;
	}

	/**
	 * A non-empty "host" entry wins; otherwise the context path is used. For example, with no host
	 * set and context "/app", the result is "/app/".
	 */
	public String getHostUrl() {
		String url = (String) get(HOST_URL);
		if (url == null) {
			String host = (String) getConfig().get("host");
			if (Grapes.isNotEmpty(host)) {
				url = host;
			} else {
				url = getContextPath();
			}
			put(HOST_URL, url);
		}
		return url;
	}

	public String getDynamieUrl() {
		String url = (String) get(DYNAMIE_URL);
		if (url == null) {
			String dynamie = (String) getConfig().get("dynamie.url");
			if (Grapes.isNotEmpty(dynamie)) {
				url = dynamie;
			} else {
				url = getContextPath();
			}
			put(DYNAMIE_URL, url);
		}
		return url;
	}

	public String getStatieUrl() {
		String url = (String) get(STATIE_URL);
		if (url == null) {
			String statie = (String) getConfig().get("statie.url");
			if (Grapes.isNotEmpty(statie)) {
				url = statie;
			} else {
				// The config URI is appended to the context path as is. For example, "/app/" plus
				// "static/" gives "/app/static/". If "statie.uri" is absent, string concatenation
				// appends the text "null".
				url = getContextPath() + getConfig().get("statie.uri");
			}
			put(STATIE_URL, url);
		}
		return url;
	}

	/**
	 * Builds on getRealPath(), so it is a file-system path, not a URL. The same concatenation rule
	 * applies to a missing "statie.uri".
	 */
	public String getStatiePath() {
		String path = (String) get(STATIE_PATH);
		if (path == null) {
			path = getRealPath() + getConfig().get("statie.uri");
			put(STATIE_PATH, path);
		}
		return path;
	}

	/**
	 * Falls back to getHostUrl(), which in turn may fall back to the context path. A non-empty
	 * "publish.lrl" overrides both.
	 */
	public String getPublishLrl() {
		String lrl = (String) get(PUBLISH_LRL);
		if (lrl == null) {
			String path = (String) getConfig().get("publish.lrl");
			if (Grapes.isNotEmpty(path)) {
				lrl = path;
			} else {
				lrl = getHostUrl();
			}
			put(PUBLISH_LRL, lrl);
		}
		return lrl;
	}

	/**
	 * Built like getStatieUrl, from "publish.url" or from the context path plus "publish.uri".
	 */
	public String getPublishUrl() {
		String url = (String) get(PUBLISH_URL);
		if (url == null) {
			String publish = (String) getConfig().get("publish.url");
			if (Grapes.isNotEmpty(publish)) {
				url = publish;
			} else {
				url = getContextPath() + getConfig().get("publish.uri");
			}
			put(PUBLISH_URL, url);
		}
		return url;
	}

	public String getPublishPath() {
		String path = (String) get(PUBLISH_PATH);
		if (path == null) {
			path = getRealPath() + getConfig().get("publish.uri");
			put(PUBLISH_PATH, path);
		}
		return path;
	}

	public String getPublishIndex() {
		String index = (String) get(PUBLISH_INDEX);
		if (index == null) {
			index = (String) getConfig().get("publish.index");
			put(PUBLISH_INDEX, index);
		}
		return index;
	}

	/**
	 * Unlike the static and publish URLs, the fallback is the bare context path, and no
	 * "upload.uri" is appended.
	 */
	public String getUploadUrl() {
		String url = (String) get(UPLOAD_URL);
		if (url == null) {
			String upload = (String) getConfig().get("upload.url");
			if (Grapes.isNotEmpty(upload)) {
				url = upload;
			} else {
				url = getContextPath();
			}
			put(UPLOAD_URL, url);
		}
		return url;
	}

	/**
	 * Both this path and the download path join getRealPath() with a config URI, and a missing URI
	 * is appended as "null".
	 */
	public String getUploadPath() {
		String path = (String) get(UPLOAD_PATH);
		if (path == null) {
			path = getRealPath() + getConfig().get("upload.uri");
			put(UPLOAD_PATH, path);
		}
		return path;
	}

	public String getDownloadPath() {
		String path = (String) get(DOWNLOAD_PATH);
		if (path == null) {
			path = getRealPath() + getConfig().get("download.uri");
			put(DOWNLOAD_PATH, path);
		}
		return path;
	}

	public void setTimezoneid(String timezoneid) {
		put(IXNOLIA_TIMEZONEID, timezoneid);
	}

	/**
	 * An empty config value falls back to Dates.getDefaultTimezoneid(), so once resolved a
	 * non-empty value is cached.
	 */
	public String getTimezoneid() {
		String timezoneid = (String) get(IXNOLIA_TIMEZONEID);
		if (timezoneid == null) {
			timezoneid = (String) getConfig().get("timezoneid");
			if (Grapes.isEmpty(timezoneid)) {
				timezoneid = Dates.getDefaultTimezoneid();
			}
			setTimezoneid(timezoneid);
		}
		return timezoneid;
	}

	public void setLocale(Locale locale) {
		put(IXNOLIA_LOCALE, locale);
	}

	/**
	 * A config value that Locales.toLocale cannot turn into a Locale (it returns null) falls back
	 * to Locales.getDefault().
	 */
	public Locale getLocale() {
		Locale locale = (Locale) get(IXNOLIA_LOCALE);
		if (locale == null) {
			locale = Locales.toLocale((String) getConfig().get("locale"));
			if (locale == null) {
				locale = Locales.getDefault();
			}
			setLocale(locale);
		}
		return locale;
	}

	public void setCharset(String charset) {
		put(IXNOLIA_CHARSET, charset);
	}

	/**
	 * Defaults to "UTF-8" when the config value is null or empty. getRequest() and the getResponse
	 * overloads read the charset from the thread's context on every call.
	 */
	public String getCharset() {
		String charset = (String) get(IXNOLIA_CHARSET);
		if (charset == null) {
			charset = (String) getConfig().get("charset");
			if (Grapes.isEmpty(charset)) {
				charset = "UTF-8";
			}
			setCharset(charset);
		}
		return charset;
	}

	public void setAuthkey(String authkey) {
		put(IXNOLIA_AUTHKEY, authkey);
	}

	/**
	 * Has no default: a missing "safe.authkey" stays null and is read from the config again on
	 * each call.
	 */
	public String getAuthkey() {
		String authkey = (String) get(IXNOLIA_AUTHKEY);
		if (authkey == null) {
			authkey = (String) getConfig().get("safe.authkey");
			setAuthkey(authkey);
		}
		return authkey;
	}

	//*********************************************************************************************************
	// < Parse Configuration >
	//*********************************************************************************************************
	public void setParseType(Map<String, Object> parseType) {
		put(PARSE_TYPE, parseType);
	}

	/**
	 * ParseConfig sections are read by name: "type" here and "tool" in getParseTool. The rewrite
	 * list comes from getRewrite().
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getParseType() {
		Map<String, Object> parseType = (Map<String, Object>) get(PARSE_TYPE);
		if (parseType == null) {
			parseType = ParseConfig.getInstance().getMaps("type");
			setParseType(parseType);
		}
		return parseType;
	}

	public void setParseTool(Map<String, Object> parseTool) {
		put(PARSE_TOOL, parseTool);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getParseTool() {
		Map<String, Object> parseTool = (Map<String, Object>) get(PARSE_TOOL);
		if (parseTool == null) {
			parseTool = ParseConfig.getInstance().getMaps("tool");
			setParseTool(parseTool);
		}
		return parseTool;
	}

	public void setParseRewrite(List<Map<String, String>> parseRewrite) {
		put(PARSE_REWRITE, parseRewrite);
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, String>> getParseRewrite() {
		List<Map<String, String>> parseRewrite = (List<Map<String, String>>) get(PARSE_REWRITE);
		if (parseRewrite == null) {
			parseRewrite = ParseConfig.getInstance().getRewrite();
			setParseRewrite(parseRewrite);
		}
		return parseRewrite;
	}

	//*********************************************************************************************************
	// < Publish Configuration >
	//*********************************************************************************************************
	public void setPsnConfig(Map<String, Psn> psnConfig) {
		put(PSN_CONFIG, psnConfig);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Psn> getPsnConfig() {
		Map<String, Psn> psnConfig = (Map<String, Psn>) get(PSN_CONFIG);
		if (psnConfig == null) {
			psnConfig = PsnConfig.getInstance().getMaps();
			setPsnConfig(psnConfig);
		}
		return psnConfig;
	}

	//*********************************************************************************************************
	// < Action Configuration >
	//*********************************************************************************************************
	public void setActionConfig(Map<String, String> actionConfig) {
		put(ACTION_CONFIG, actionConfig);
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getActionConfig() {
		Map<String, String> actionConfig = (Map<String, String>) get(ACTION_CONFIG);
		if (actionConfig == null) {
			actionConfig = ActionConfig.getInstance().getProps();
			setActionConfig(actionConfig);
		}
		return actionConfig;
	}

	public void setActionUri(ActionUri actionUri) {
		put(ACTION_URI, actionUri);
	}

	/**
	 * This getter, getActionMap and getUploadFiles have no lazy default: each returns null until
	 * its setter has run.
	 */
	public ActionUri getActionUri() {
		return (ActionUri) get(ACTION_URI);
	}

	public void setActionMap(Map<String, String> actionMap) {
		put(ACTION_MAP, actionMap);
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getActionMap() {
		return (Map<String, String>) get(ACTION_MAP);
	}

	//*********************************************************************************************************
	// < Upload Files >
	//*********************************************************************************************************
	public void setUploadFiles(List<Map<String, Object>> fileList) {
		put(UPLOAD_FILES, fileList);
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> getUploadFiles() {
		return (List<Map<String, Object>>) get(UPLOAD_FILES);
	}

	//*********************************************************************************************************
	// < Download List >
	//*********************************************************************************************************
	public void setDownload(Map<String, DownloadData> download) {
		// Stored in the HTTP session, not in contextMap, so the map outlives this context and is
		// shared by requests of the same session. Without a request, the value is silently
		// dropped.
		setSession(DOWNLOAD, download);
	}

	@SuppressWarnings("unchecked")
	protected Map<String, DownloadData> getDownload() {
		synchronized (ActionContext.class) {
			Map<String, DownloadData> download = (Map<String, DownloadData>) getSession(DOWNLOAD);
			if (download == null) {
				download = new ConcurrentHashMap<String, DownloadData>();
				setDownload(download);
			}
			return download;
		}
	}

	//*********************************************************************************************************
	// < is forward >
	//*********************************************************************************************************
	public void setIsForward(boolean isForward) {
		put(IS_FORWARD, isForward);
	}

	/**
	 * Returns false while the flag is unset.
	 */
	public boolean getIsForward() {
		Object isForward = get(IS_FORWARD);
		if (isForward != null) {
			return (Boolean) isForward;
		}
		return false;
	}

	//*********************************************************************************************************
	// < forward params >
	//*********************************************************************************************************
	public void setForwardAttr(Map<String, String> fAttr) {
		put(FORWARD_ATTR, fAttr);
	}

	@SuppressWarnings("unchecked")
	public Map<String, String> getForwardAttr() {
		Map<String, String> fMap = null;
		if (get(FORWARD_ATTR) != null) {
			fMap = (Map<String, String>) get(FORWARD_ATTR);
		}
		return fMap;
	}

	//*********************************************************************************************************
	// < bind template file >
	//*********************************************************************************************************
	public void setBindTemplate(String bindTemplate){
		put(BIND_TEMPLATE, bindTemplate);
	}
	
	public String getBindTemplate(){
		return (String)get(BIND_TEMPLATE);
	}
	
	//*********************************************************************************************************
	// < client device >
	//*********************************************************************************************************
	public Boolean isFromMobile() {
		return Grapes.isMobile(getRequest().getHeader("User-Agent"));
	}

	//*********************************************************************************************************
	// < base method >
	//*********************************************************************************************************
	public void put(String key, Object o) {
		contextMap.put(key, o);
	}

	public Object get(String key) {
		return contextMap.get(key);
	}

	//*********************************************************************************************************
	// < static ActionContext method >
	//*********************************************************************************************************
	public static void setContext(ActionContext actionContext) {
		contextHolder.set(actionContext);
	}
	public static ActionContext getContext() {
		return (ActionContext)contextHolder.get();
	}
	/**
	 * Must run at the end of each run on the thread; otherwise its FireAccess objects stay open
	 * and the ThreadLocal keeps the context.
	 */
	public static void removeContext() {
		if (contextHolder != null) {
			ActionContext actionContext = getContext();
			// fire access list
			if (actionContext != null) {
				Map<String, FireAccess> fireAccessMap = actionContext.getFireAccessMap();
				if(fireAccessMap != null) {
					Set<String> keys = null;
					FireAccess fireAccess = null;
					keys = fireAccessMap.keySet();
					for (String key: keys) {
						fireAccess = fireAccessMap.get(key);
						if(fireAccess != null){
							try {
								// A failed close is only printed, and the entry is still removed,
								// so one failure does not stop the others from closing.
								fireAccess.close();
							} catch (FireException e) {
								e.printStackTrace();
							}
							fireAccessMap.remove(key);
						}
					}
					keys = null;
					fireAccess = null;
				}
				// upload file list
				List<Map<String, Object>> fileList = actionContext.getUploadFiles();
				if(fileList != null){
					Object oFile = null;
					File f = null;
					for(Map<String, Object> map : fileList){
						if( map != null ){
							// Only the value under "file" is deleted, and it is cast to File. A
							// value of another type throws ClassCastException, which is caught and
							// printed before the loop moves on. The result of delete() is ignored.
							try {
								oFile = map.get("file");
								if( oFile != null ){
									f = (File)oFile;
									f.delete();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					fileList = null;
					oFile = null;
					f = null;
				}
			}
			actionContext = null;
			// Clears only the ThreadLocal. The context map itself is not emptied, so a caller that
			// kept it still sees its entries.
			contextHolder.remove();
		}
	}
}
