/*
 * Routes each request to an Action class picked from the configured action maps, calls its service
 * method with the requested method name, and renders the template that the returned result names
 * through a parser chosen by file extension. init copies the singleton configs into fields that
 * requests only read; doFilter packs request, response and those configs into an ActionContext,
 * calls dispatch and always removes the context afterwards. Requests resolving to no action fall
 * through to the filter chain, forwards recurse into dispatch, and errors go through respond,
 * which writes to the client only when told to or in dev mode.
 */
package ixnolia.filter;

import fire.FireBuild;
import fire.FireImpl;

import grapes.Files;
import grapes.Grapes;
import grapes.annotation.Transient;
import grapes.bean.Beans;
import grapes.pack.upload.COSUpload;
import grapes.tools.Browser;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ixnolia.action.Action;
import ixnolia.action.ActionContext;
import ixnolia.config.ActionConfig;
import ixnolia.config.BuildConfig;
import ixnolia.config.IxnoLiaConfig;
import ixnolia.config.ParseConfig;
import ixnolia.config.bean.ActionUri;
import ixnolia.parse.ParseProvider;
import ixnolia.quartz.QuartzBuild;
import ixnolia.util.Common;
import ixnolia.util.PRWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActionFilter implements Filter {

	private Logger log = LoggerFactory.getLogger(ActionFilter.class);

	/**
	 * Config singletons, fetched once in init and then read by every request.
	 */
	private IxnoLiaConfig ixnoliaConfig = null;
	private ActionConfig actionConfig = null;
	private ParseConfig parseConfig = null;

	/**
	 * Keys read from this map include mobile, upload@status, upload.size, upload.uri, safe.allowip
	 * and safe.denyip; the Boolean ones are unboxed directly, so they must be present.
	 */
	private Map<String, Object> configMaps = null;
	/**
	 * Action properties: the ixnolia.* flags read in init and ixnolia.template.default, used when
	 * template.auto is on.
	 */
	private Map<String, String> actionProps = null;
	/**
	 * Maps a template file extension to the ParseProvider that renders it; dispatch rejects
	 * templates whose extension has no entry here.
	 */
	private Map<String, Object> parseTypes = null;
	/**
	 * Tool and rewrite settings are not used in this class beyond being copied into every
	 * ActionContext.
	 */
	private Map<String, Object> parseTools = null;
	private List<Map<String, String>> rewrites = null;

	/**
	 * Created only when the matching filter init parameter is true; destroy shuts down whichever
	 * of the two exist.
	 */
	private FireBuild fireBuild = null;
	private QuartzBuild quartzBuild = null;

	/**
	 * Fallbacks used when the action properties give no boolean value; devMode decides whether
	 * error details are written to clients.
	 */
	private boolean devMode = true;
	/**
	 * Overwritten in init from the "mobile" entry of configMaps.
	 */
	private boolean mobile = false;
	private boolean formHash = true;
	private boolean antiAttack = false;
	private boolean templateAuto = false;

	/**
	 * Resource path of this class; each ActionContext receives it with "../../" appended as its
	 * real path.
	 */
	private String realPath = Grapes.getResourcePath(this);


	/**
	 * 初始化Filter
	 * Init Filter
	 *
	 * @param filterConfig 初始化参数配置
	 * @see FilterConfig
	 */
	public void init(FilterConfig filterConfig) {
		ixnoliaConfig = IxnoLiaConfig.getInstance();
		actionConfig = ActionConfig.getInstance();

		configMaps = ixnoliaConfig.getMaps();
		actionProps = actionConfig.getProps();

		// Each flag is given its field default as the fallback for Grapes.isBoolean.
		devMode = Grapes.isBoolean(actionProps.get("ixnolia.devMode"), devMode);
		formHash = Grapes.isBoolean(actionProps.get("ixnolia.formHash"), formHash);
		antiAttack = Grapes.isBoolean(actionProps.get("ixnolia.antiAttack"), antiAttack);
		templateAuto = Grapes.isBoolean(actionProps.get("ixnolia.template.auto"), templateAuto);

		if (Grapes.isBoolean(filterConfig.getInitParameter("fireBuild"), false))
			fireBuild = FireBuild.getInstance();
		// FireImpl is initialised on every start, whether or not the background FireBuild runs.
		FireImpl.getInstance();

		if (Grapes.isBoolean(filterConfig.getInitParameter("quartzBuild"), false))
			quartzBuild = QuartzBuild.getInstance();

		parseConfig = ParseConfig.getInstance();
		parseTypes = parseConfig.getMaps("type");
		parseTools = parseConfig.getMaps("tool");
		rewrites = parseConfig.getRewrite();

		// A missing "mobile" entry makes this unboxing cast throw NullPointerException and init
		// fail.
		mobile = (boolean) configMaps.get("mobile");

		// Outside dev mode a BuildConfig is created from the config map; the instance itself is
		// not kept.
		if (!devMode)
			new BuildConfig(configMaps);
	}


	/**
	 * 处理请求和响应
	 * Do request And response
	 *
	 * @param req    请求
	 * @param res    响应
	 * @param chain  过滤器
	 * @see FilterChain
	 */
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) {
		HttpServletRequest httpRequest = (HttpServletRequest) req;
		HttpServletResponse httpResponse = (HttpServletResponse) res;

		// Values are stored under fully qualified "ixnolia.action.ActionContext.*" keys, and the
		// whole map is handed to the ActionContext constructor.
		Map<String, Object> actionContext = new HashMap<String, Object>();
		actionContext.put("ixnolia.action.ActionContext.request", httpRequest);
		actionContext.put("ixnolia.action.ActionContext.response", httpResponse);
		// getSession() creates a session when the request has none, so every request through this
		// filter ends up with one.
		actionContext.put("ixnolia.action.ActionContext.servletContext", httpRequest.getSession().getServletContext());
		actionContext.put("ixnolia.action.ActionContext.realPath", realPath + "../../");
		actionContext.put("ixnolia.action.ActionContext.IxnoLiaConfig", configMaps);
		actionContext.put("ixnolia.action.ActionContext.actionConfig", actionProps);
		actionContext.put("ixnolia.action.ActionContext.parseType", parseTypes);
		actionContext.put("ixnolia.action.ActionContext.parseTool", parseTools);
		actionContext.put("ixnolia.action.ActionContext.parseRewrite", rewrites);

		// The context is registered first and read back, so dispatch and the static ActionContext
		// getters work on the same instance.
		ActionContext.setContext(new ActionContext(actionContext));

		actionContext = null;

		ActionContext actionContext_ = ActionContext.getContext();

		try {
			// getAnalyze yields null for requests that are not actions, and dispatch then passes
			// them to the chain.
			ActionUri actionURI = actionConfig.getAnalyze(httpRequest, actionProps);

			this.dispatch(actionContext_, actionURI, chain);
		} catch (Exception e) {
			e.printStackTrace();
			// The status can only change before the response is committed, so a response already
			// under way is left as it is.
			if (!httpResponse.isCommitted())
				httpResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		} finally {
			actionContext_ = null;
			// Runs on success and failure alike, so the context never outlives the request that
			// created it.
			ActionContext.removeContext();
		}
	}


	/**
	 * 跳往
	 *
	 * @param context   上下文
	 * @param actionURI 跳往地址
	 * @param chain     拦截器
	 */
	private void dispatch(ActionContext context, ActionUri actionURI, FilterChain chain) {

		try {
			HttpServletRequest request = ActionContext.getRequest();
			HttpServletResponse response = ActionContext.getResponse();

			// No action URI, as for static files or a forward that resolved to nothing: the
			// request goes down the chain, and a failure there is logged and answered with 500
			// while that is still possible.
			if (actionURI == null) {
				try {
					chain.doFilter(request, response);
				} catch (Exception e) {
					e.printStackTrace();

					log.error("This file loaded timeout: " + request.getRequestURI());

					if (!response.isCommitted())
						response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}

				return;
			}

			context.put("ixnolia.action.ActionContext.actionURI", actionURI);

			String appUri = actionURI.getAppUri();

			// A null map means the app URI has no action configuration, so the request is left to
			// the chain.
			Map<String, String> actionMaps = actionConfig.getActionMap(appUri, actionURI.getSpaceName(), actionProps);

			if (actionMaps == null) {
				chain.doFilter(request, response);
				return;
			}

			context.put("ixnolia.action.ActionContext.actionMap", actionMaps);

			// The space name maps either to a package name or to a "redirect:" or "forward:"
			// directive.
			String spaceClass = actionMaps.get(actionURI.getSpaceName());

			if (spaceClass == null) {
				chain.doFilter(request, response);
				return;
			}

			if (spaceClass.startsWith("redirect:")) {
				// E.g. "redirect:/login" sends a redirect to "/login" without loading any Action.
				response.sendRedirect(spaceClass.substring("redirect:".length()));
				return;
			}

			if (spaceClass.startsWith("forward:")) {
				// E.g. "forward:user/view?id=5" re-analyses "user/view", exposes id=5 through
				// setForwardAttr, marks the context as forwarded and dispatches again with the
				// same context.
				Map<String, Object> resultMap = parseForward(spaceClass.substring("forward:".length()));

				Map<String, String> forwardParams = (Map<String, String>) resultMap.get("param");

				if (forwardParams != null)
					ActionContext.getContext().setForwardAttr(forwardParams);

				ActionUri forwardActionURI = actionConfig.getAnalyze((String) resultMap.get("action"), actionProps);

				if (forwardActionURI != null)
					ActionContext.getContext().setIsForward(true);

				this.dispatch(context, forwardActionURI, chain);

				return;
			}

			// The class name is the package ending in ".", then the action name capitalised after
			// Grapes.unseparator handles its "_" separators, then "Action".
			String actionPackage = Grapes.addEnd(spaceClass, ".");
			String actionClass = actionPackage + Grapes.capitalize(Grapes.unseparator(actionURI.getActionName(), "_")) + "Action";
			actionURI.setActionRoute(actionClass);

			String actionMethod = actionURI.getMethodName();

			// These names are refused as URL methods; service is the entry point invoked below for
			// every action.
			if (Grapes.splitList("service,begin,end").contains(actionMethod)) {

				if (devMode) {
					this.respond("This is reserved method, can not be used: " + escapeHtml(actionMethod) + "[" + escapeHtml(actionClass) + "]");
					return ;
				}
				chain.doFilter(request, response);
				return ;
			}

			// Lookup and both method checks share one try, so any exception in them is reported as
			// a class that can't be compiled, or in production passed to the chain.
			Object actionBean = null;

			try {
				actionBean = Grapes.getBean(actionClass);

				if (!(actionBean instanceof Action)) {

					if (devMode) {
						this.respond("Action type error: " + escapeHtml(actionClass));
						return ;
					}

					chain.doFilter(request, response);
					return ;
				}

				// The requested method only has to exist on the action class here; the call itself
				// goes through service.
				Method method = Beans.findMethod(actionBean.getClass(), actionMethod, false, true); // 验证Action的方法

				if (method == null) {  // class_method_error

					if (devMode) {
						this.respond("The method is undefined: " + escapeHtml(actionMethod) + "[" + escapeHtml(actionClass) + "]");
						return;
					}

					this.respond("The method is undefined: " + escapeHtml(actionMethod), true);

					return;
				}

				// Methods marked @Transient exist on the class but can't be reached by URL.
				if (method.isAnnotationPresent(Transient.class)) {
					if (devMode) {
						this.respond("The method is not available: " + escapeHtml(actionMethod) + "[" + escapeHtml(actionClass) + "]");
						return ;
					}

					this.respond("The method is not available: " + escapeHtml(actionMethod), true);
					return ;
				}
			} catch (Exception e) {
				if (devMode) {
					this.respond("Unable to compile class: " + escapeHtml(actionClass));
					return ;
				}

				chain.doFilter(request, response);
				return ;
			}

			// Read again from the context, which holds the current pair; the upload step below
			// replaces the request there with a wrapper.
			request = ActionContext.getRequest();
			response = ActionContext.getResponse();

			// Unboxed directly, so upload@status must be present in the config map.
			boolean isUpload = (boolean) configMaps.get("upload@status"); // 是否开启上传

			if (this.isMultipart()) {

				if (!isUpload) {
					this.respond("Upload status is false, please check the config file[ixnolia-config.xml].");
					return ;
				}

				// The configured size text is converted to bytes and narrowed with intValue, so it
				// must stay within int range to keep its meaning.
				int uploadSize = new Long(Files.getFileSizeByte((String) configMaps.get("upload.size"))).intValue();

				try {
					COSUpload cosUpload = new COSUpload();

					// On success the uploaded files go into the context and the request is wrapped
					// with COSUpload's parameter map, so the action reads multipart form fields
					// like normal parameters.
					if (!cosUpload.parse(request, context.getUploadPath(), uploadSize, context.getCharset())) {
						this.respond("Upload file error.");
						return ;
					}
					context.setUploadFiles(cosUpload.getUploadFiles());
					ActionContext.setRequest(new PRWrapper(request, cosUpload.getParameterMap()));
					request = ActionContext.getRequest();
				} catch (IOException e) {
					// In dev mode the real upload path is shown; otherwise the configured
					// upload.uri is shown and the message is always written.
					if (devMode) {
						this.respond("Failed to save file into temp directory: " + context.getUploadPath() + "[" + escapeHtml(e.getMessage()) + "]");
						return ;
					}

					this.respond("Failed to save file into temp directory: " + configMaps.get("upload.uri") + "[" + escapeHtml(e.getMessage()) + "]", true);
					return ;
				} catch (Exception e) {
					this.respond("Upload file error: " + escapeHtml(e.getMessage()));
					return ;
				}
			}

			// Checks run in order: form hash, then allow list, then deny list. An empty allow list
			// admits every IP, an empty deny list bars none, and an IP accepted by the allow list
			// is still checked against the deny list.
			if (antiAttack) { // 防止攻击

				if (!Common.isFormHash()) {
					this.respond("This token error, can not be submitted.", true);
					return ;
				}

				String remoteIP = Browser.getIP(request);

				String allowIP = (String) configMaps.get("safe.allowip");
				String denyIP = (String) configMaps.get("safe.denyip");

				if (Grapes.isNotEmpty(allowIP) && !Browser.isCollection(allowIP, remoteIP)) {
					this.respond("This IP[" + escapeHtml(remoteIP) + "] not allowed to access.", true);
					return ;
				}

				if (Grapes.isNotEmpty(denyIP) && Browser.isCollection(denyIP, remoteIP)) {
					this.respond("This IP[" + escapeHtml(remoteIP) + "] is denied access.", true);
					return ;
				}
			}

			// Calls service(actionMethod) by reflection; invoke returns null on any failure, so a
			// throwing or missing service method ends in the "result is null" branch, while a
			// non-String return fails this cast and reaches the 500 handler at the end.
			String actionResult = (String) this.invoke(actionBean, "service", actionMethod); // Action业务处理
			actionBean = null;

			if (Grapes.isEmpty(actionResult)) {
				if (devMode) {
					this.respond("The result is null: " + escapeHtml(actionMethod) + "[" + escapeHtml(actionClass) + "]");
					return ;
				}

				this.respond("The result is null: " + escapeHtml(actionMethod), true);
				return ;
			}

			boolean isResultMapped = false;

			// Read after service so that a template the action bound during the call is seen.
			String templateStr = ActionContext.getContext().getBindTemplate();

			// Result redirects and forwards behave like the space-level ones above, but run after
			// the action.
			if (actionResult.startsWith("redirect:")) {
				response.sendRedirect(actionResult.substring("redirect:".length()));
				return ;
			}

			if (actionResult.startsWith("forward:")) {
				Map<String, Object> resultMap = parseForward(actionResult.substring("forward:".length()));

				Map<String, String> forwardParams = (Map<String, String>) resultMap.get("param");

				if (forwardParams != null)
					ActionContext.getContext().setForwardAttr(forwardParams);

				ActionUri forwardActionURI = actionConfig.getAnalyze((String) resultMap.get("action"), actionProps);

				if (forwardActionURI != null)
					ActionContext.getContext().setIsForward(true);

				this.dispatch(context, forwardActionURI, chain);

				return ;
			}

			// A "none" result means the action produced the response itself, so no template is
			// rendered.
			if ("none".equalsIgnoreCase(actionResult)) {
				return ;
			}

			// The template is looked up in this order: the one the action bound, then
			// "space.result", then "result", then ixnolia.template.default when template.auto is
			// on. Only a match on the plain "result" key sets isResultMapped.
			if (Grapes.isEmpty(templateStr)) {
				templateStr = actionMaps.get(actionURI.getSpaceName() + "." + actionResult);

				if (Grapes.isEmpty(templateStr)) {
					templateStr = actionMaps.get(actionResult);

					if (Grapes.isEmpty(templateStr)) { // Action跳转结果错误

						if (!templateAuto) {
							if (devMode) {
								this.respond("Could not find result: " + escapeHtml(actionResult) + "[" + escapeHtml(actionClass) + ": " + escapeHtml(actionMethod) + "]");
								return ;
							}

							this.respond("Could not find result: " + escapeHtml(actionResult) + "[" + escapeHtml(actionMethod) + "]", true);
							return ;
						}

						templateStr = actionProps.get("ixnolia.template.default");
					} else {
						isResultMapped = true;
					}
				}
			}

			// E.g. "${space}/${action}_${result}.html" with space "admin", action "user" and
			// result "ok" becomes "admin/user_ok.html".
			templateStr = templateStr.replaceAll("\\$\\{space\\}", actionURI.getSpaceName());
			templateStr = templateStr.replaceAll("\\$\\{action\\}", actionURI.getActionName());
			templateStr = templateStr.replaceAll("\\$\\{method\\}", actionURI.getMethodName());
			templateStr = templateStr.replaceAll("\\$\\{result\\}", actionResult);

			String extName = null;

			if (Grapes.isNotEmpty(templateStr)) {
				// isResultMapped is passed on to Common.getAccessPath together with the app URI.
				templateStr = Files.format(Common.getAccessPath(appUri, templateStr, isResultMapped));
				extName = Files.getExte(templateStr);

				if (Grapes.isEmpty(extName)) { // 配置文件解析种类错误

					if (devMode) {
						this.respond("The template type is undefined: " + escapeHtml(extName) + "[" + escapeHtml(templateStr) + "]");
						return ;
					}

					this.respond("The template type is undefined.", true);
					return;
				}

				// The extension must have a parser registered, since the parse step below takes
				// its provider from this map.
				if (!parseTypes.containsKey(extName)) { // 配置文件解析种类错误

					if (devMode) {
						this.respond("The template type is error: " + escapeHtml(extName) + "[" + escapeHtml(templateStr) + "]");
						return ;
					}

					this.respond("The template type is error.", true);
					return ;
				}
			}

			// For mobile clients with mobile support on, the "mobile/" copy under the result
			// directory is preferred; e.g. "user.html" is tried as "mobile/user.html", falls back
			// to "user.html", and only a missing fallback is an error.
			if (mobile && context.isFromMobile()) {
				String mobileTempStr = context.getRealPath() + context.getResultUri() + "mobile/" + templateStr;

				if (!new File(Files.format(mobileTempStr)).exists()) {
					String originTempStr = context.getRealPath() + context.getResultUri() + templateStr;

					File originTemplate = new File(Files.format(originTempStr));
					if (!originTemplate.exists()) {
						// 配置模板解析结果错误

						if (devMode) {
							this.respond("This template file is not exist: " + escapeHtml(originTemplate.getAbsolutePath()));
							return ;
						}

						this.respond("This template file is not exist.", true);
						return ;
					}
				} else {
					templateStr = "mobile/" + templateStr;
				}
			} else {
				String originTempStr = context.getRealPath() + context.getResultUri() + templateStr;

				File originTemplate = new File(Files.format(originTempStr));

				if (!originTemplate.exists()) {
					// 配置模板解析结果错误

					if (devMode) {
						this.respond("This template file is not exist: " + escapeHtml(originTemplate.getAbsolutePath()));
						return ;
					}

					this.respond("This template file is not exist.", true);
					return ;
				}
			}

			Map<String, Object> parseParams = new HashMap<String, Object>();

			// A fresh form hash is issued to each rendered page except the "error" result, when
			// formHash is enabled.
			if (!"error".equalsIgnoreCase(actionResult)) {
				if (formHash) {
					parseParams.put("formHash", Common.getFormHash(true));
				}
			}

			// A content type the action already set is kept.
			if (Grapes.isEmpty(response.getContentType()))
				response.setContentType("text/html");

			PrintWriter out = response.getWriter();

			ParseProvider parseProvider = (ParseProvider) parseTypes.get(extName);

			// A null result signals a parse failure, and the provider's error() then holds the
			// detail shown in dev mode.
			String parseStr = parseProvider.parse(templateStr, parseParams, false);

			if (parseStr == null) {
				if (devMode) {
					this.respond("Template parsing errors. <br />" + parseProvider.error());
					return ;
				}

				this.respond("Template parsing error.", true);
				return ;
			}

			out.print(parseStr);
			out.flush();
			out.close();

		} catch (Exception e) {
			// Catches failures from redirects, casts, parsing and writing; the status becomes 500
			// only while the response can still change.
			e.printStackTrace();

			HttpServletResponse errorResponse = ActionContext.getResponse();
			if (errorResponse != null && !errorResponse.isCommitted())
				errorResponse.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

			return;
		}
	}


	/**
	 * 执行方法
	 *
	 * @param bean   Action对象
	 * @param method Action方法
	 * @param param  Action方法参数
	 * @return Object Action方法返回的对象
	 */
	private Object invoke(Object bean, String method, String param) {
		try {
			// getMethod finds only public methods, inherited ones included, taking exactly one
			// String parameter.
			Method beanMethod = bean.getClass().getMethod(method, String.class);

			Object result = beanMethod.invoke(bean, param);

			return result;
		} catch (Exception e) {
			// Exceptions thrown inside the action arrive wrapped by Method.invoke, so they too are
			// printed and turned into a null result.
			e.printStackTrace();

			return null;
		}
	}


	/**
	 * 判断是否是上传文件
	 * If file upload
	 *
	 * @return boolean
	 */
	private boolean isMultipart() {
		HttpServletRequest request = ActionContext.getRequest();

		// Case-insensitive prefix test: "multipart/form-data; boundary=x" counts, while a missing
		// Content-Type or "application/json" does not.
		if (request.getContentType() == null ||
				!request.getContentType().toLowerCase().startsWith("multipart")) {
			return false;
		}

		return true;
	}


	/**
	 * 解析转发参数
	 * Parse forward parameters
	 *
	 * @param forwardParams 转发参数
	 * @return Map
	 */
	private Map<String, Object> parseForward(String forwardParams) {
		Map<String, Object> jump = new HashMap<>();

		String resultActionUri = forwardParams;
		String resultQuery = null;

		// E.g. "user/view?id=5&tab" gives action "user/view", query "id=5&tab" and param {id=5}.
		if (forwardParams.indexOf("?") != -1) {
			resultActionUri = forwardParams.substring(0, forwardParams.indexOf("?"));
			resultQuery = forwardParams.substring(forwardParams.indexOf("?") + 1);
		}

		jump.put("action", resultActionUri);

		// Without a "?" the map holds only "action", so callers find no "param" entry.
		if (resultQuery == null)
			return jump;

		jump.put("query", resultQuery);

		String[] params = resultQuery.split("&");
		if (params == null)
			return jump;

		Map<String, String> paramMap = new HashMap<String, String>();

		for (int i = 0; i < params.length; i++) {
			String[] param = params[i].split("=");

			// Pairs that don't split into exactly two parts, such as "tab" or "a=b=c", are
			// skipped; a later duplicate name overwrites an earlier one.
			if (param != null && param.length == 2) {
				paramMap.put(param[0], param[1]);
			}
		}

		// The "param" entry is left out when no pair survived, matching the null checks in
		// dispatch.
		if (!paramMap.isEmpty())
			jump.put("param", paramMap);

		return jump;
	}


	/**
	 * 响应方法
	 *
	 * @param message 信息
	 * @param writer  是否将信息输出到响应
	 */
	private void respond(String message, boolean writer) {
		HttpServletRequest request = ActionContext.getRequest();
		HttpServletResponse response = ActionContext.getResponse("text/html");

		String remoteIP = Browser.getIP(request);

		// Written messages are also logged as errors with the client IP; unwritten ones are only
		// logged at debug level.
		if (writer) {
			try {
				// The writer is closed after the message, so nothing more can be written to this
				// response.
				response.getWriter().write(message);
				response.getWriter().flush();
				response.getWriter().close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			log.error(remoteIP + "\t" + message);
		} else {
			log.debug(remoteIP + "\t" + message);
		}
	}

	private void respond(String message) {
		// Messages reach the client only in dev mode; in production this just logs at debug level.
		this.respond(message, this.devMode);
	}

	/**
	 * Escapes the five HTML-special characters in every value echoed into a response; e.g. "a<b"
	 * becomes "a&lt;b", and null stays null.
	 */
	private static String escapeHtml(String value) {
		if (value == null)
			return null;

		StringBuilder builder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': builder.append("&lt;"); break;
				case '>': builder.append("&gt;"); break;
				case '&': builder.append("&amp;"); break;
				case '"': builder.append("&quot;"); break;
				case '\'': builder.append("&#39;"); break;
				default: builder.append(c);
			}
		}
		return builder.toString();
	}


	/**
	 * 关闭后台构建服务
	 * Shut down background builds
	 */
	public void destroy() {
		// Only the services started in init are non-null, so each is shut down only when it was
		// created.
		if (quartzBuild != null)
			quartzBuild.shutdown();

		if (fireBuild != null)
			fireBuild.shutdown();
	}
}
