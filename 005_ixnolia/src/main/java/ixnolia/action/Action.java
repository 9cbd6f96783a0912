package ixnolia.action;

import fire.FireImpl;

import grapes.Cookies;
import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;
import grapes.image.EXIFImages;
import grapes.image.Images;
import grapes.image.WaterData;
import grapes.pack.JSON;
import grapes.pack.upload.COSUpload;
import grapes.page.Pager;
import grapes.tools.Browser;
import grapes.tools.ua.Agent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ixnolia.bean.DownloadData;
import ixnolia.config.CaptchaConfig;
import ixnolia.config.I18NConfig;
import ixnolia.config.LogConfig;
import ixnolia.config.UploadConfig;
import ixnolia.config.bean.ActionUri;
import ixnolia.config.bean.LogBean;
import ixnolia.config.bean.Upload;
import ixnolia.config.bean.UploadCopy;
import ixnolia.config.bean.UploadThumb;
import ixnolia.config.bean.UploadWater;
import ixnolia.i18n.I18NProvider;
import ixnolia.service.MailService;
import ixnolia.service.SmsService;
import ixnolia.util.Common;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 功能：Action基类
 */
public class Action {
    /**
     * 日志记录
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getName());
    
    /**
     * 下载任务Header Content-Type
     */
    private static final String DOWNLOAD_CONTENT_TYPE = "application/x-download";
    
    /**
     * 生成Image输出Header Content-Type
     */
    private static final String IMAGE_PNG_TYPE = "image/png";
    
    /**
     * 生成Text输出Header Content-Type
     */
    private static final String TEXT_PLAIN_TYPE = "text/plain";
    
    /**
     * 生成Html输出Header Content-Type
     */
    private static final String TEXT_HTML_TYPE = "text/html";

    /**
     * 生成Xml输出Header Content-Type
     */
    private static final String TEXT_XML_TYPE = "text/xml";
    
    /**
     * 生成Ajax输出Header Content-Type
     */
    private static final String AJAX_TYPE = "text/plain";
    
    /**
     * 生成Json输出Header Content-Type
     */
    private static final String JSON_TYPE = "text/plain";
    
    /**
     * 生成EventStream输出Header Content-Type
     */
    private static final String EVENT_STREAM_TYPE = "text/event-stream";
    
    /**
     * 返回变量名:无返回数据
     */
    public static final String NONE = "none";	
	
    /**
     * 返回变量名:错误信息 
     */
    public static final String ERROR = "error"; 
    
    /**
     * 返回变量名:提示信息
     */
    public static final String SUCCESS = "success";
    
    /**
     * 返回变量名:默认HTML格式
     */
    public static final String HTML = "html";
    
    /**
     * 返回变量名:列表主页面
     */
    public static final String LIST = "list";
    
    /**
     * 返回变量名:输入录页面
     */
    public static final String INPUT = "input";
    
    /**
     * 返回变量名:查看页面
     */
    public static final String VIEW = "view";
    
    /**
     * 错误信息
     */
    public static final String ACTION_ERRORS_NAME = "actionErrors";
    
    /**
     * 提示信息
     */
    public static final String ACTION_MESSAGES_NAME = "actionMessages";
    
    /**
     * 跳转URL
     */
    public static final String ACTION_REDIRECTURL_NAME = "redirectUrl";
    
    /**
     * 状态
     */
    public static final String OPERATE_STATUS_NAME = "status";
    
    /**
     * 提示信息
     */
    public static final String OPERATE_MESSAGE_NAME = "message";
    
    /**
     * 返回值
     */
    public static final String OPERATE_STORE_NAME = "store";
    
    /**
     * 防重复提交KEY
     */
    public static final String FORMHASH = "formHash";
    
    /**
     * 请求参数
     */
    public static final String PARAMSX = "paramx";
    
    /**
     * 功能：操作状态
     */
    public enum Status {FALSE, TRUE;}
    
	/**
	 * Cache管理器
	 */
	protected Cache cache = Cache.getInstance();
	
	/**
	 * Pager分页
	 */
	protected Pager pager = new Pager();
	
	/**
	 * 错误信息
	 */
	private List<String> actionErrors;
	
	/**
	 * 提示信息
	 */
	private List<String> actionMessages;
	
	/**
	 * 跳转URL
	 */
	private String redirectUrl = null;
	
	/**
	 * Mail服务类
	 */
	private MailService mailService = (MailService)FireImpl.getServiceImpl("mailServiceImpl");
	
	/**
	 * Sms接口服务类
	 */
	private SmsService smsService = (SmsService)FireImpl.getServiceImpl("smsServiceImpl");
	
	/**
	 * 业务处理
	 * @param method 方法名称
	 * @return String 返回页面
	 */
    public final String service(String method) {
    	// begin() is called before the try block. If it throws, neither the ActionException
    	// handler nor the finally call to end() runs. It must run before any action code, because
    	// it creates the error and message lists that addActionError and addActionMessage write
    	// into.
    	boolean isBegin = begin();//权限验证
    	String resultString = null;
        try {
            if(!isBegin) {
                if(isAjax()) {
                    return json(Action.Status.FALSE, getActionErrors(getMessageValue("global.error")));
                }
                return Action.ERROR;
            }
            if(Grapes.isEmpty(method)) {
            	resultString = execute();
            } else {
				try {
					// getMethod finds only public methods that take no arguments, including
					// inherited ones. An unknown name throws NoSuchMethodException, which is
					// caught below and leaves resultString null.
					Method methodReflect = this.getClass().getMethod(method);
					// The invoked method must return a String; a void method yields null here. An
					// exception thrown inside it arrives wrapped in InvocationTargetException and
					// likewise leaves resultString null.
					resultString = (String)methodReflect.invoke(this);
				} catch(InvocationTargetException e) {
					e.printStackTrace();
				} catch(Exception e) {
					e.printStackTrace();
				}
            }
            // For Ajax requests, only the ERROR and SUCCESS results (compared case-insensitively)
            // are turned into JSON replies. Any other result, such as a view name or NONE, is
            // returned unchanged.
            if(isAjax()) {
			    if(Action.ERROR.equalsIgnoreCase(resultString)) {
                	return json(Action.Status.FALSE, getActionErrors(getMessageValue("global.error")));
			    } else if(Action.SUCCESS.equalsIgnoreCase(resultString)) {
			    	return json(Action.Status.TRUE, getMessageValue("global.success"));
			    }
            }
        } catch (ActionException e) {
            e.printStackTrace();
            // A null result is returned when an ActionException escapes the business method.
            return null;
		} finally {
            // end() runs for every non-Ajax path through the try, including the early ERROR
            // return, so error lists still reach the page. Ajax replies skip it because their body
            // has already been written as JSON.
            if(!isAjax())end();
		}
        return resultString;
    }
    
    /**
     * 权限验证
     */
    protected boolean begin() {
        //初始化提示信息
        if(actionErrors == null) actionErrors = new ArrayList<String>();
        if(actionMessages == null) actionMessages = new ArrayList<String>();
        
        //跳转URL地址
        if(redirectUrl == null) redirectUrl = getParameter(Action.ACTION_REDIRECTURL_NAME);
        
        //分页地址URL
        String qdefault = Files.format(this.getContextPath() + this.getActionUri().getUri());
        this.pager.setPageName((String)Grapes.isEmpty(this.getParameter("pageName"), qdefault));
        // The page size falls back to 20 and the page number to 0 when the parameter is missing or
        // not an integer.
        this.pager.setPageSize(Grapes.isInteger(this.getParameter("pageSize"), 20));
        this.pager.setPageNumber(Grapes.isInteger(this.getParameter("page"), 0));

        // The form-hash token is checked before the IP rules, so a bad token is reported even for
        // an IP that would also be refused.
        if(!Common.isFormHash()) {
        	this.addActionError(this.getMessageValue("global.token_error"));
        	return false;
        }
        
        String userIp = Browser.getIP(this.getRequest());
        String allowIp = (String)this.getConfig().get("safe.allowip");
        String denyIp = (String)this.getConfig().get("safe.denyip");
        // The allow list wins. When safe.allowip is set, any IP outside it is refused. safe.denyip
        // is consulted only when the allow check passes or no allow list is configured.
        if(Grapes.isNotEmpty(allowIp) && (!Browser.isCollection(allowIp, userIp))) {//限制允许访问IP
        	this.addActionError(this.getMessageValue("global.ip_not_allowed_access", userIp));
        	return false;
        } else if (Grapes.isNotEmpty(denyIp) && Browser.isCollection(denyIp, userIp)) {//限制禁止访问IP
        	this.addActionError(this.getMessageValue("global.ip_denied_access", userIp));
        	return false;
        }
        
        //获取请求参数处理－防止XSS攻击
        Map<String, String> params = new HashMap<String, String>();
        String safxss = (String)this.getConfig().get("safe.xss");
        if(Grapes.isNotEmpty(safxss)) {//过滤防止XSS攻击
            // Multi-valued parameters are first joined by Grapes.unsplit, then filtered with the
            // safe.xss setting.
            for(Map.Entry<String, String> map : this.getParameterMap(true).entrySet()) {
            	params.put(map.getKey(), Grapes.filter(map.getValue(), safxss));
            }
            // isHtml is replaced by the integer parsed from the raw parameter, falling back to 0.
            // The filtered text is therefore never kept for this key.
            if(Grapes.isNotEmpty(params.get("isHtml"))) {//是否解析成HTML
            	params.put("isHtml", Grapes.isInteger(this.getParameter("isHtml"), Integer.valueOf(0)) + "");
            }
        }
        this.setAttribute(Action.PARAMSX, params);
        return true;
    }
    
    /**
     * Action运行结束
     */
    protected void end(){
        this.setAttribute(Action.ACTION_ERRORS_NAME, this.actionErrors);
        this.setAttribute(Action.ACTION_MESSAGES_NAME, this.actionMessages);
        this.setAttribute(Action.ACTION_REDIRECTURL_NAME, this.redirectUrl);
        this.setAttribute("config", ActionContext.getContext().getConfigView());
    }
	
	/**
	 * 业务处理
	 * @return String 返回页面
	 */
	public String execute() {
	    // NONE tells the caller that the response body has already been written.
	    HttpServletResponse response = this.responseOf(Action.TEXT_PLAIN_TYPE);
		try {
			response.getWriter().write("Hello JSPGener!");
		} catch (IOException e) {
            throw new IllegalArgumentException(e);
		}
		return Action.NONE;
	}
	
    /**
     * 返回Action操作错误信息
     * @return List<String> 所有处理错误信息
     */
    protected List<String> getActionErrors() {
    	return this.actionErrors;
    }
    
    /**
     * 返回Action操作错误信息
     * @param errors 附加处理错误信息
     * @return String 所有处理错误信息
     */
    public String getActionErrors(String errors) {
    	// With errors "Failed" and a list holding "a" and "b", the result is "Failed: [a, b]".
    	// With an empty list, only "Failed" is returned.
    	return (Grapes.isEmpty(this.getActionErrors()) ? errors : (errors + ": " + this.getActionErrors()));
    }

    /**
     * 添加一条Action操作错误信息
     * @param fieldName 字段名称[调用getMessageValue(fieldName)进行封装]
     */
    protected void addActionError(String fieldName) {
    	// The list exists only after begin() has run.
    	this.actionErrors.add(fieldName);
    }
    
    /**
     * 返回提示信息列表
     * @return 提示信息列表
     */
    protected List<String> getActionMessages() {
    	return this.actionMessages;
    }
    
    /**
     * 添加一条Action操作提示信息
     * @param fieldName 字段名称[调用getMessageValue(fieldName)进行封装]
     */
    protected void addActionMessage(String fieldName) {
    	this.actionMessages.add(fieldName);
    }
    
    /**
     * 获得跳转URL地址
     * @return String 跳转地址 
     */
    protected String getRedirectUrl() {
    	return this.redirectUrl;
    }
    
    /**
     * 设置跳转URL地址
     * @param url 跳转地址 
     */
    protected void setRedirectUrl(String url) {
    	this.redirectUrl = url;
    }
    
    /**
     * I18N国际化信息提示
     * @param fieldName 字段名称
     * @return String 信息内容 
     */
    protected String getMessageValue(String fieldName) {
        // When no provider exists for the current locale, the key itself is returned as the
        // message. The other two overloads do the same.
        String message = "";//错误提示信息
        ActionContext ac = ActionContext.getContext();
        I18NProvider i18NProvider = I18NConfig.getInstance().getI18NProvider(null, ac.getLocale());
        if(i18NProvider != null) {
        	message = i18NProvider.getValue(fieldName);
        } else {
        	message = fieldName;
        }
        return message;
    }
    
    /**
     * I18N国际化信息提示
     * @param fieldName 字段名称
     * @param args
     * @return String 信息内容 
     */
    protected String getMessageValue(String fieldName, Object... args) {
        String message = "";//错误提示信息
        ActionContext ac = ActionContext.getContext();
        I18NProvider i18NProvider = I18NConfig.getInstance().getI18NProvider(null, ac.getLocale());
        if(i18NProvider != null) {
        	message = i18NProvider.getValue(fieldName, args);
        } else {
        	message = fieldName;
        }
        return message;
    }
    
    /**
     * I18N国际化信息提示
     * @param fieldName 字段名称
     * @param params
     * @return String 信息内容 
     */
    protected String getMessageValue(String fieldName, Map<String, Object> params) {
        String message = "";//错误提示信息
        ActionContext ac = ActionContext.getContext();
        I18NProvider i18NProvider = I18NConfig.getInstance().getI18NProvider(null, ac.getLocale());
        if(i18NProvider != null) {
        	message = i18NProvider.getValue(fieldName, params);
        } else {
        	message = fieldName;
        }
        return message;
    }
    
    /**
     * 获取HttpServletRequest
     * @return HttpServletRequest
     */
    protected HttpServletRequest getRequest() {
        return ActionContext.getRequest();
    }
    
    /**
     * 获取HttpServletResponse
     * @return HttpServletResponse
     */
    protected HttpServletResponse getResponse() {
        return ActionContext.getResponse();
    }
    
    /**
     * 根据条件获取HttpServletResponse
     * @param isCache 是否缓存
     * @return HttpServletResponse
     */
    protected HttpServletResponse getResponse(Boolean isCache) {
        return ActionContext.getResponse(isCache);
    }
    
    /**
     * 获得ServletContext 
     * @return ServletContext 全局全量
     */
    protected ServletContext getServletContext() {
        return ActionContext.getServletContext();
    }
    
    /**
     * 获得Request属性值
     * @param name 参数名称 
     * @return Object 参数内容 
     */
    protected Object getAttribute(String name) {
        return ActionContext.getRequest().getAttribute(name);
    }
    
    /**
     * 设置Request属性值
     * @param name  参数名称
     * @param value 参数内容 
     */
    protected void setAttribute(String name, Object value) {
    	ActionContext.getRequest().setAttribute(name, value);
    }
    
    /**
     * 判断是转发[forward] or 包含[include]
     * @return boolean [true-转发, false-包含] 
     */
    protected boolean isForward() {
    	return ActionContext.getContext().getIsForward();
    }
    
    /**
     * 获取过滤请求参数
     * @param name 参数名称 
     * @return String 参数内容 
     */
    protected String getParamx(String name) {
    	String value = null;
    	Map<String, String> map = this.getParamxMap();
    	// The map is present only after begin() has stored it under PARAMSX.
    	if(map != null) value = map.get(name);
        return value;
    }
    
    /**
     * 获取所有过滤请求参数
     * @return Map 参数内容 
     */
    @SuppressWarnings("unchecked")
	protected Map<String, String> getParamxMap() {
		Object attr = this.getAttribute(Action.PARAMSX);
    	return (Map<String, String>)attr;
    }
    
    /**
     * 获取请求参数集合
     * @param name 参数名称
     * @return String 参数内容 
     */
    protected String getParamAttr(String name) {
    	String value = null;
    	// Forwarded attributes take precedence over request parameters of the same name.
    	Map<String, String> map = ActionContext.getContext().getForwardAttr();
    	if(map != null) value = map.get(name);
    	if(value == null) value = this.getParameter(name);
        return value;
    }
    
	/**
     * 获取请求参数集合
     * @param name 参数名称 
     * @return String 参数内容 
     */
    protected String getParameter(String name) {
        return ActionContext.getRequest().getParameter(name);
    }
    
    /**
     * 获得请求参数
     * @return Map 参数集合 
     */
    protected Map<String, String[]> getParameterMap() {
        return ActionContext.getRequest().getParameterMap();
    } 
    
    /**
     * 获得请求参数[参数合并]
     * @param concat 参数合并 
     * @return Map 参数集合 
     */
    protected Map<String, String> getParameterMap(boolean concat) {
        Map<String, String[]> params = this.getParameterMap();
        Map<String, String> data = new HashMap<String, String>();
        if(params != null) {
        	// With concat, all values of a parameter are joined. Without it, only the first value
        	// of each parameter is kept.
        	if(concat) {
        		for(String key : params.keySet()) {
        			data.put(key, Grapes.unsplit(this.getParameterValues(key)));
        		}
        		return data;
        	} else {
        		for(String key : params.keySet()) {
        			data.put(key, this.getParameter(key));
        		}
        		return data;
        	}
        }
        return data;
    } 
    
    /**
     * 根据参数名称获取请求参数
     * @param name 参数名称 
     * @return String[] 参数内容数组 
     */
    protected String[] getParameterValues(String name) {
        return ActionContext.getRequest().getParameterValues(name);
    }
    
    /**
     * 获取Session值
     * @param name 参数名称 
     * @return Object 参数内容 
     */
    protected Object getSession(String name) {
        return ActionContext.getContext().getSession(name);
    }
    
    /**
     * 设置Session
     * @param name 参数名称 
     * @param value 参数内容 
     */
    protected void setSession(String name, Object value) {
    	ActionContext.getContext().setSession(name, value);
    }
    
    /**
     * 移除Session
     * @param name 参数名称 
     */
    protected void removeSession(String name) {
    	// Removal is done by storing null under the name.
    	setSession(name, null);
    }
    
    /**
     * 清空Session
     */
    protected void clearSession() {
    	// This invalidates the whole session, not only this framework's entries. getSession()
    	// creates a session first if none exists.
    	this.getRequest().getSession().invalidate();
    }
    
    /**
     * 获取Cookie值
     * @param name 参数名称 
     * @param encode [true-加密, false-明文] 
     * @return String 参数内容 
     */
    protected String getCookie(String name, boolean encode) {
    	// The system auth key is passed to Cookies for encoded values. Plain cookies are read with
    	// encode set to false.
    	return Cookies.getCookie(this.getRequest(), name, getAuthkey(), encode);
    }
    
    /**
     * 获取Cookie值[明文]
     * @param name 参数名称 
     * @return String 参数内容 
     */
    protected String getCookie(String name) {
    	return this.getCookie(name, false);
    }
    
    /**
     * 设置Cookie--设置默认值
     * @param name 参数名称 
     * @param value 参数内容 
     * @param encode [true-加密, false-明文] 
     * @param isHttpOnly [true-只用于http请求, false-http和js共用] 
     */
    protected void setCookie(String name, String value, boolean encode, boolean isHttpOnly) {
    	// The domain is passed as null and maxAge as 0; how these are applied is up to
    	// Cookies.setCookie.
    	this.setCookie(name, value, null, 0, encode, isHttpOnly);
    }
    
    /**
     * 设置Cookie--设置默认值／浏览器进程有效
     * @param name 参数名称 
     * @param value 参数内容 
     * @param encode [true-加密, false-明文] 
     */
    protected void setCookie(String name, String value, boolean encode) {
    	this.setCookie(name, value, null, 0, encode, false);
    }
    
    /**
     * 设置Cookie--设置默认值
     * @param name 参数名称 
     * @param value 参数内容 
     */
    protected void setCookie(String name, String value) {
    	this.setCookie(name, value, null, 0, false, false);
    }
    
    /**
     * 设置Cookie--编码过期时间
     * @param name 参数名称 
     * @param value 参数内容 
     * @param maxAge 过期时间 
     * @param encode [true-加密, false-明文] 
     * @param isHttpOnly [true-只用于http请求, false-http和js共用] 
     */
    protected void setCookie(String name, String value, int maxAge, boolean encode, boolean isHttpOnly) {
    	this.setCookie(name, value, null, maxAge, encode, isHttpOnly);
    }
    
    /**
     * 设置Cookie--编码过期时间
     * @param name 参数名称 
     * @param value 参数内容 
     * @param maxAge 过期时间 
     * @param encode [true-加密, false-明文] 
     */
    protected void setCookie(String name, String value, int maxAge, boolean encode) {
    	this.setCookie(name, value, null, maxAge, encode, false);
    }
    
    /**
     * 设置Cookie--编码过期时间[明文]
     * @param name 参数名称 
     * @param value 参数内容 
     * @param maxAge 过期时间 
     */
    protected void setCookie(String name, String value, int maxAge) {
    	this.setCookie(name, value, null, maxAge, false, false);
    }
    
    /**
     * 设置Cookie--编码过期时间
     * @param name 参数名称 
     * @param value 参数内容 
     * @param domain 访问域名 
     * @param maxAge 过期时间 
     * @param encode [true-加密, false-明文] 
     * @param isHttpOnly [true-只用于http请求, false-http和js共用] 
     */
    protected void setCookie(String name, String value, String domain, int maxAge, boolean encode, boolean isHttpOnly) {
        Cookies.setCookie(this.getRequest(), this.getResponse(), name, value, domain, maxAge, getAuthkey(), encode, isHttpOnly);
    }
    
    /**
     * 设置Cookie--编码过期时间
     * @param name 参数名称 
     * @param value 参数内容 
     * @param domain 访问域名 
     * @param maxAge 过期时间 
     * @param encode [true-加密, false-明文] 
     */
    protected void setCookie(String name, String value, String domain, int maxAge, boolean encode) {
    	this.setCookie(name, value, domain, maxAge, encode, false);
    }
    
    /**
     * 设置Cookie--编码过期时间[明文]
     * @param name 参数名称 
     * @param value 参数内容 
     * @param domain 访问域名 
     * @param maxAge 过期时间 
     */
    protected void setCookie(String name, String value, String domain, int maxAge) {
    	this.setCookie(name, value, domain, maxAge, false);
    }
    
    /**
     * 移除Cookie
     * @param name 参数名称
     */
    protected void removeCookie(String name) {
        Cookies.removeCookie(this.getRequest(), this.getResponse(), name);
    }
    
    /**
     * 设置绑定Template名称
     * @param templateName  模板名称 
     */
    protected void setBindTemplate(String templateName) {
    	ActionContext.getContext().setBindTemplate(templateName);
    }
    
    /**
     * 获取原始链接标题
     * @return String 标题 
     */
    protected String getTitle() {
    	return ActionContext.getContext().getTitle();
    }	
    
    /**
     * 获取域名
     * @return String 域名 
     */
    protected String getHost() {
        return (String)this.getConfig().get("host");
    }
    
    /**
     * 获取应用程序URL地址
     * @return String 应用程序URL地址
     */
    protected String getHostUrl() {
    	return ActionContext.getContext().getHostUrl();
    }
       
    /**
     * 应用程序动态资源CDN地址
     * @return String 应用程序动态资源CDN地址
     */
    protected String getDynamieUrl() {
    	return ActionContext.getContext().getDynamieUrl();
    }
    
    /**
     * 应用程序静态资源CDN地址
     * @return String 应用程序静态资源CDN地址
     */
    protected String getStatieUrl() {
    	return ActionContext.getContext().getStatieUrl();
    }
    
    /**
     * 获取应用程序静态文件URI
     * @return String 应用程序静态URI
     */
    protected String getStatieUri() {
    	return (String)this.getConfig().get("statie.uri");
    }
    
    /**
     * 获取应用程序静态文件路径
     * @return String 应用程序静态路径
     */
    protected String getStatiePath() {
    	return ActionContext.getContext().getStatiePath();
    }
    
    /**
     * 应用程序模板CDN地址
     * @return String 应用程序模板CDN地址
     */
    protected String getPublishLrl() {
    	return ActionContext.getContext().getPublishLrl();
    }
    
    /**
     * 应用程序模板CDN地址
     * @return String 应用程序模板CDN地址
     */
    protected String getPublishUrl() {
    	return ActionContext.getContext().getPublishUrl();
    }
    
    /**
     * 获取应用程序静态模板URI
     * @return String 应用程序静态URI
     */
    protected String getPublishUri() {
    	return (String)this.getConfig().get("publish.uri");
    }
    
    /**
     * 获取应用程序静态模板路径
     * @return String 应用程序静态路径
     */
    protected String getPublishPath() {
    	return ActionContext.getContext().getPublishPath();
    }
    
    /**
     * 获取默认首页面
     * @return String 默认首页面
     */
    protected String getPublishIndex() {
        return ActionContext.getContext().getPublishIndex();
    }
    
    /**
     * 获取应用程序上传URL
     * @return String 应用程序上传URL
     */
    protected String getUploadUrl() {
    	return ActionContext.getContext().getUploadUrl();
    }
    
    /**
     * 获取上传文件存放目录
     * @return String 上传文件存放目录
     */
    protected String getUploadUri() {
    	return (String)this.getConfig().get("upload.uri");
    }
    
    /**
     * 获取上传文件存放路径
     * @return String 上传文件存放路径
     */
    protected String getUploadPath() {
    	return ActionContext.getContext().getUploadPath();
    }
    
    /**
     * 获取下载文件存放目录
     * @return String 下载文件存放目录
     */
    protected String getDownloadUri() {
    	return (String)this.getConfig().get("download.uri");
    }
    
    /**
     * 获取下载文件存放路径
     * @return String 下载文件存放路径
     */
    protected String getDownloadPath() {
    	return ActionContext.getContext().getDownloadPath();
    }
    
    /**
     * 获取解析后的Action对象
     * @return ActionUri action对象
     */
    protected ActionUri getActionUri() {
    	return ActionContext.getContext().getActionUri();
    }
    
    /**
     * 获取应用程序根目录
     * @return String 应用程序根目录 
     */
    protected String getContextPath() {
        return ActionContext.getContext().getContextPath();
    }

    /**
     * 获取应用程序真实路径
     * @return String 应用程序真实路径 
     */
    protected String getRealPath() {
    	return ActionContext.getContext().getRealPath();
    }
    
    /**
     * 根据相对路径获取真实路径
     * @return String 应用程序真实路径 
     */
    protected String getRealPath(String path) {
    	return ActionContext.getServletContext().getRealPath(path);
    }
    
    /**
     * 获取系统所有配置
     * @return Map<String, Object> 配置Map集合
     */
    protected Map<String, Object> getConfig() {
        return ActionContext.getContext().getConfig();
    }
    
    /**
     * 安全加密处理后信息
     * @return Map<String, Object> 配置Map集合
     */
    protected Map<String, Object> getConfigView() {
        return ActionContext.getContext().getConfigView();
    }
    
    /**
     * 获取系统单个配置信息
     * @param configKey 参数名称
     * @return String 参数值
     */
    protected String getConfig(String configKey) {
        Object config = this.getConfig().get(configKey);
        if(config == null) return null;
        return config.toString();
    }

    /**
     * 获取时区信息
     * @return String 时区信息
     */
    protected String getTimezoneid() {
        return ActionContext.getContext().getTimezoneid();
    }
    
    /**
     * 获取当地语言环境
     * @return Locale 当地语言环境
     */
    public Locale getLocale() {
        return ActionContext.getContext().getLocale();
    }
    
    /**
     * 获取默认编码格式
     * @return String 默认编码格式
     */
    protected String getCharset() {
        return ActionContext.getContext().getCharset();
    }
    
    /**
     * 获取系统授权码
     * @return String 系统授权码
     */
    protected String getAuthkey() {
        return ActionContext.getContext().getAuthkey();
    }
    
    /**
     * 获取日志配置信息
     * @return LogBean 日志配置信息
     */
    protected LogBean getLogBean() {
        LogBean logBean = null;
        LogConfig logConfig = LogConfig.getInstance();
        // The lookup key is the class name, the separator, then the method name. A class-wide
        // entry is used when no method entry exists, and the returned bean is stamped with the
        // method-level key either way.
        String key = this.getClass().getName() + LogConfig.SEPARATOR + this.getActionUri().getMethodName();
        Map<String, LogBean> maps = logConfig.getMaps(this.getActionUri().getAppUri());
        if(maps != null) {
            logBean = maps.get(key);
            if(logBean == null) logBean = maps.get(this.getClass().getName());//如果为空则查找对应的类名相关配置
            if(logBean != null) logBean.setKey(key);
        }
        return logBean;
    }
    
    /**
     * 获取系统私有扩展信息
     * @return Map<String, String> 扩展信息
     */
    protected Map<String, String> getActionConfig() {
        return ActionContext.getContext().getActionConfig();
    }
    
    /**
     * 判断是否采用了DEV及模式
     * @return boolean [true-DEV及模式, false-非DEV及模式]
     */
    protected boolean isDevMode() {
        return Grapes.getBoolean(getActionConfig().get("ixnolia.devMode"));
    }
    
    /**
     * 判断是否采用了防表单重复提交机制
     * @return boolean [true-开启, false-未开启]
     */
    protected boolean isFormHash() {
        return Grapes.getBoolean(getActionConfig().get("ixnolia.formHash"));
    }
    
    /**
     * 验证码检测
     * @return String [null-验证通过, error-验证失败]
     */
    protected String checkCaptcha() {
        // Checks run in a fixed order: missing input, then expired session value, then mismatch.
        // The comparison ignores case.
        if(Grapes.isEmpty(this.getParameter("captcha"))) {
        	this.addActionError(this.getMessageValue("global.captcha_not_empty"));
            return Action.ERROR;
        }
        
        String captcha = this.getParameter("captcha");
        String sessionCaptcha = (String)this.getSession(CaptchaConfig.SESSION_CAPTCHA_KEY);
        if(Grapes.isEmpty(sessionCaptcha)) {
        	this.addActionError(this.getMessageValue("global.captcha_expired"));
            return Action.ERROR;
        }
        
        if(!captcha.equalsIgnoreCase(sessionCaptcha)) {
        	int count = Grapes.isInteger(this.getSession(CaptchaConfig.SESSION_CAPTCHA_STAT) + "", 0) + 1;
        	this.setSession(CaptchaConfig.SESSION_CAPTCHA_STAT, count);
        	if(count >= CaptchaConfig.CAPTCHA_COUNT) this.removeSession(CaptchaConfig.SESSION_CAPTCHA_KEY);
        	this.addActionError(this.getMessageValue("global.captcha_error"));
            return Action.ERROR;
        }
        
        // The session value is removed after a match, or after CAPTCHA_COUNT mismatches, so a
        // captcha can't be guessed without limit.
        this.removeSession(CaptchaConfig.SESSION_CAPTCHA_KEY);
        return null;
    }
    
    /**
     * 获取上传配置
     * @param appUri Action Uri集合
     * @param configName 配置文件名称 
     * @return Upload 上传信息
     */
    protected Upload getUploadConfig(String appUri, String configName) {
        return UploadConfig.getInstance().getUpload(appUri, configName);
    }
    
    /**
     * 获取上传配置
     * @param configName 配置文件名称 
     * @return Upload 上传信息
     */
    protected Upload getUploadConfig(String configName) {
        return this.getUploadConfig(null, configName);
    }
    
    /**
     * 获取上传文件信息
     * @return List 上传信息
     */
    protected List<Map<String, Object>> getUploadFiles() {
        return ActionContext.getContext().getUploadFiles();
    }
    
    /**
     * 判断系统获取的上传附件是否为空
     * @return boolean [true-空, false-不为空]
     */
    protected boolean isUploadEmpty() {
    	return Grapes.isEmpty(this.getUploadFiles());
    }
    
    /**
     * 判断是否采用了附件上传
     * @return boolean [true-是, false-否]
     */
    protected boolean isUpload() {
        // The configuration must hold a Boolean under "upload@status"; a missing entry fails on
        // unboxing. isDownload, sendMail and sendSMS depend on their keys in the same way.
        return (boolean)this.getConfig().get("upload@status");
    }
    
    /**
     * 判断是否采用了Ajax提交
     * @return boolean [true-是, false-否]
     */
    protected boolean isAjax() {
        // Ajax requests are recognised only by the custom "Request-Ajax" header, parsed by
        // Grapes.getBoolean.
        return Grapes.getBoolean(this.getRequest().getHeader("Request-Ajax"));
    }
    
    /**
     * 判断是否采用了下载附件
     * @return boolean [true-是, false-否]
     */
    protected boolean isDownload() {
        return (boolean)this.getConfig().get("download@status");
    }
    
    /**
     * 获取页面下载信息
     * @return Map 
     */
    protected Map<String, DownloadData> getDownload() {
        return ActionContext.getContext().getDownload();
    }
    
    /**
     * 功能：重定向
     * @param url
     * @return String 
     */
    public String redirect(String url) {
    	// The "redirect:" prefix marks the result as a redirect rather than a view name. forward
    	// uses "forward:" the same way.
    	return new String("redirect:").concat(url);
    }
    
    /**
     * 功能：转发
     * @param url
     * @return String 
     */
    public String forward(String url) {
    	return new String("forward:").concat(url);
    }
    
    /**
     * 功能：下载URL[http协议]文件并存储
     * @param url 资源链接地址
     * @param fileName 保存文件名称
     * @param key 下载任务唯一标识
     * @return String none
     */
    public String file(URL url, String fileName, String key) {
        // The task is registered under its key before any check, so a caller polling that key sees
        // the failure messages too. A second download with the same key replaces the earlier
        // entry.
        Map<String, DownloadData> map = this.getDownload();
        DownloadData downloadData = new DownloadData();
        map.put(key, downloadData);
        downloadData.setStatus(true);
        downloadData.setUrl(url.toString());
        downloadData.setFileName(fileName);
        downloadData.setStartTime(Dates.getTimeMillis());
        if(!this.isDownload()) {
        	downloadData.setStatus(false);
        	downloadData.setMessages(this.getMessageValue("global.download_is_error"));
        	logger.debug("Download status is false,please check the config file[ixnolia-config.xml].");
        } else {
            String downloadPath = this.getDownloadPath();
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                // The cast requires an http or https URL; any other scheme fails here with
                // ClassCastException.
                conn = (HttpURLConnection)url.openConnection();
                conn.setRequestProperty("User-Agent", Agent.AGENT);
            	conn.connect();
                int responseCode = conn.getResponseCode();
                if(responseCode == HttpURLConnection.HTTP_OK) {
                    // getContentLength returns -1 when the server sends no length, and that value
                    // is stored as is.
                    int contentLength = conn.getContentLength();
                    String location = conn.getHeaderField("Location");
                    downloadData.setLength(contentLength);
                    // The Location header supplies the name only when the caller passed no file
                    // name.
                    if(Grapes.isEmpty(fileName) && Grapes.isNotEmpty(location)) {
                    	downloadData.setFileName(location);
	                } else if(Grapes.isEmpty(fileName)) {
	                	downloadData.setFileName(Dates.getTimeMillis() + "");
	                }

	                // The file name can come from the caller or from the remote Location header,
	                // so it may contain ".." segments. The containment test must stay before
	                // Files.createFile, or a file could be created outside the download directory.
	                String target = downloadPath + "/" + downloadData.getFileName();
	                if(!isWithinDirectory(downloadPath + "/", new File(target))) {
	                	throw new IOException("Download file name is outside the download path: " + downloadData.getFileName());
	                }
	                File file = Files.createFile(target); 
	                in = conn.getInputStream();
	                fos = new FileOutputStream(file);
	                byte[]buff = new byte[1024];
	                int byteread = 0;
	                // Progress (bytes read and end time) is updated after every 1024-byte chunk.
	                // Another request polling the same key in the download map can therefore watch
	                // the transfer.
	                for(int length = 0; ((byteread = in.read(buff)) != -1);) {
	                	length += byteread;
	                	fos.write(buff, 0, byteread);
	                    downloadData.setRead(length);
	                    downloadData.setEndTime(Dates.getTimeMillis());
                    }
	                // The streams are closed here on success and again in finally. Closing an
	                // already closed stream has no effect, so both paths are covered.
	                fos.flush();
	                fos.close();
	                in.close();
	            } else {
	            	downloadData.setStatus(false);
	            	downloadData.setMessages(this.getMessageValue("global.download_url_error", responseCode));
	            }
                conn.disconnect();
            } catch(MalformedURLException e) {
            	downloadData.setStatus(false);
            	downloadData.setMessages(this.getMessageValue("global.download_is_url_error"));
            } catch(IOException e) {
            	downloadData.setStatus(false);
            	downloadData.setMessages(this.getMessageValue("global.download_io_error"));
            } finally {
                if(fos !=null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
                if(in != null) {
                	try {
                		in.close();
                	} catch (IOException e) {
                		e.printStackTrace();
                	}
                	in = null;
                }
                if(conn != null) {
                	conn.disconnect();
                	conn = null;
                }
            }
        }
        return Action.NONE;
    }
    
    /**
     * 功能：下载URL[http协议]文件并存储
     * @param url 资源链接地址
     * @param key 下载任务唯一标识
     * @return String none
     */
    public String file(URL url, String key) {
    	return this.file(url, null, key);
    }
    
    /**
     * 判断文件是否位于指定目录之内
     * @param base 目录
     * @param file 文件
     * @return boolean [true-目录之内, false-目录之外]
     */
    private static boolean isWithinDirectory(String base, File file) throws IOException {
    	// Canonical paths resolve "..", "." and symbolic links before the prefix test. The
    	// separator is appended so that a base of "/data/dl" accepts "/data/dl/a.zip" but rejects
    	// "/data/dl2/a.zip", which a bare startsWith would accept.
    	String basePath = new File(base).getCanonicalPath();
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	return file.getCanonicalPath().startsWith(prefix);
    }
    
    /**
     * 文件输出
     * @param object 输出文件或内容
     * @param fileName 保存文件名称
     * @param cd Content-Disposition
     * @return String none
     */
    protected String file(Object object, String fileName, String cd) {
        int i = 0;
        FileInputStream fis = null;
        InputStream in = null;
        String contentLength = null;
        String filename = fileName;
        // With no disposition given, the browser is told to save the content as an attachment.
        cd = Grapes.isEmpty(cd) ? "attachment" : cd;
        try {
        	if(object instanceof String) {
        		String contents = (String)object;
        		// getBytes uses the platform default charset. The same bytes feed both
        		// Content-Length and the stream, so the two always agree.
        		contentLength = contents.getBytes().length + "";
        		in = new ByteArrayInputStream(contents.getBytes());
        		// A text payload with no name is saved as "<current millis>.txt".
        		if(Grapes.isEmpty(filename)) {
        			filename = Dates.getTimeMillis() + ".txt";
        		}
        	} else if(object instanceof File) {
        		File file = (File)object;
                contentLength = file.length() + "";
        		fis = new FileInputStream(file);
        		in = fis;
        		if(Grapes.isEmpty(filename)) {
        			filename = file.getName();
        		}
        	}
        	// The name is URL-encoded as UTF-8 before it goes into the headers, so a space becomes
        	// '+', for example.
        	filename = URLEncoder.encode(filename, "UTF-8");
            HttpServletResponse response = responseOf(Action.DOWNLOAD_CONTENT_TYPE);
            response.setHeader("Location", filename);
            response.setHeader("Content-Length", contentLength);
            response.setHeader("Content-Disposition", cd + ";filename=" + filename);
            OutputStream out = response.getOutputStream();
            byte[]bytes = new byte[1024];
            while((i = in.read(bytes)) != -1) {
                out.write(bytes, 0, i);
            }
            out.flush();
            out.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    	return Action.NONE;
    }
    
    /**
     * 文件输出
     * @param object 输出文件或内容
     * @param fileName 保存文件名称
     * @return String none
     */
    protected String file(Object object, String fileName) {
    	return this.file(object, fileName, null);
    }
    
    /**
     * 文件输出
     * @param object 输入文件或内容
     * @return String none
     */
    protected String file(Object object) {
    	return this.file(object, null, null);
    }
    
    /**
     * Image输出
     * @param image 图像
     * @param quality 图像质量
     * @return String none
     */
    protected String image(BufferedImage image, Integer quality) {
        // Image responses are requested with caching disabled.
        HttpServletResponse response = this.responseOf(Action.IMAGE_PNG_TYPE, false);
        OutputStream os = null;
        // A null quality falls back to Images.QUALITY.
        if(Grapes.isEmpty(quality)) {
            quality = Images.QUALITY;
        }
        try {
        	os = response.getOutputStream();
        	Images.writeImage(image, os, quality);
		    os.flush();
		    os.close();
		} catch(IOException e) {
			e.printStackTrace();
		}
        return Action.NONE;
    }
  
    /**
     * Image输出
     * @param image 图像
     * @return String none
     */
    protected String image(BufferedImage image) {
    	return this.image(image, null);
    }
    
    /**
     * Text输出
     * @param contents 文本输出
     * @param contentType Content-Type
     * @return String none
     */
    protected String text(String contents, String contentType) {
        try {
        	HttpServletResponse response = this.responseOf(contentType);
			response.getWriter().write(contents);
			response.getWriter().flush();
		} catch(IOException e) {
			e.printStackTrace();
		}
        return Action.NONE;
    }	
    
    /**
     * Text输出
     * @param contents 文本输出
     * @return String none
     */
    protected String text(String contents) {
    	return this.text(contents, Action.TEXT_PLAIN_TYPE);
    }
    
    /**
     * Html输出
     * @param contents 文本输出
     * @return String none
     */
    protected String html(String contents) {
    	return this.text(contents, Action.TEXT_HTML_TYPE);
    }

    /**
     * Xml输出
     * @param contents 文本输出
     * @return String none
     */
    protected String xml(String contents) {
    	return this.text(contents, Action.TEXT_XML_TYPE);
    }
    
    /**
     * Ajax输出
     * @param contents 文本输出
     * @return String none
     */
    protected String ajax(String contents) {
    	return this.text(contents, Action.AJAX_TYPE);
    }
    
    /**
     * EventStream输出
     * @param contents 文本输出
     * @return String none
     */
    protected String event(String contents) {
    	return this.text(contents, Action.EVENT_STREAM_TYPE);
    }
    
    /**
     * Json格式对象输出
     * @param status ajax请求响应[TRUE-成功, FALSE-失败]
     * @param message 提示信息
     * @param store 返回的对象{"grid":{}, "list":{}, "tree":{}, "page":{}, "other":{}, "tags":{},}
     * @return String 输出Json格式
     */
    protected String json(Status status, String message, Object store) {
    	Map<String, Object> map = new HashMap<String, Object>();
    	// The status defaults to false; only Status.TRUE produces true.
    	map.put(Action.OPERATE_STATUS_NAME, false);
    	if(Status.TRUE == status) map.put(Action.OPERATE_STATUS_NAME, true);
    	if(message != null) map.put(Action.OPERATE_MESSAGE_NAME, message);
    	if(store != null) map.put(Action.OPERATE_STORE_NAME, store);
    	return json(map);
    }
    
    /**
     * Json格式对象输出
     * @param status ajax请求响应[TRUE-成功, FALSE-失败]
     * @param message 提示信息
     * @return String 输出Json格式
     */
    protected String json(Status status, String message) {
    	return this.json(status, message, null);
    }
    
    /**
     * Json对象输出
     * @param status ajax请求响应[TRUE-成功, FALSE-失败]
     * @return String 输出Json格式
     */
    protected String json(Status status) {
    	return this.json(status, null);
    }
    
    /**
     * Json格式对象输出
     * @param status ajax请求响应[true-成功, false-失败]
     * @param message 提示信息
     * @param store 返回的对象{"grid":{}, "list":{}, "tree":{}, "page":{}, "other":{}, "tags":{},}
     * @return String 输出Json格式
     */
    protected String json(boolean status, String message, Object store) {
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put(Action.OPERATE_STATUS_NAME, status);
    	if(message != null) map.put(Action.OPERATE_MESSAGE_NAME, message);
    	if(store != null) map.put(Action.OPERATE_STORE_NAME, store);
    	// Only this boolean variant issues a new form-hash token, and only on success with
    	// ixnolia.formHash enabled. The Status variants never add one.
    	if(status && this.isFormHash()) {
    		map.put(Action.FORMHASH, Common.getFormHash(true));
    	}
    	return json(map);
    }
    
    /**
     * Json格式对象输出
     * @param status ajax请求响应[true-成功, false-失败]
     * @param message 提示信息
     * @return String 输出Json格式
     */
    protected String json(boolean status, String message) {
    	return this.json(status, message, null);
    }
    
    /**
     * Json对象输出
     * @param status ajax请求响应[true-成功, false-失败]
     * @return String 输出Json格式
     */
    protected String json(boolean status) {
    	return this.json(status, null);
    }
    
    /**
     * json格式输出
     * @param object   返回的对象{"grid":{}, "list":{}, "tree":{}, "page":{}, "other":{}, "tags":{},}
     * @return String json格式
     */
    @SuppressWarnings("unchecked")
	protected String json(Object object) {
    	// JSON_TYPE is text/plain, so the body is sent as plain text containing JSON.
    	HttpServletResponse response = this.responseOf(Action.JSON_TYPE);
    	try {
			JSON.getMapper().writeValue(response.getWriter(), object);
		} catch(IOException e) {
            throw new IllegalArgumentException(e);
		}
        return Action.NONE;
    }
    
    /**
     * JSONP格式对象输出
     * @param status ajax请求响应[TRUE-成功, FALSE-失败]
     * @param message 提示信息
     * @param store 返回的对象{"grid":{}, "list":{}, "tree":{}, "page":{}, "other":{}, "tags":{},}
     * @return String 输出Json格式
     */
    protected String jsonp(Status status, String message, Object store) {
    	Map<String, Object> map = new HashMap<String, Object>();
    	map.put(Action.OPERATE_STATUS_NAME, false);
    	if(Status.TRUE == status) map.put(Action.OPERATE_STATUS_NAME, true);
    	if(message != null) map.put(Action.OPERATE_MESSAGE_NAME, message);
    	if(store != null) map.put(Action.OPERATE_STORE_NAME, store);
    	return jsonp(map);
    }
    
    /**
     * JSONP格式对象输出
     * @param status ajax请求响应[TRUE-成功, FALSE-失败]
     * @param message 提示信息
     * @return String 输出Json格式
     */
    protected String jsonp(Status status, String message) {
    	return this.jsonp(status, message, null);
    }
    
    /**	
     * JSONP对象输出
     * @param status ajax请求响应[TRUE-成功, FALSE-失败]
     * @return String 输出Json格式
     */
    protected String jsonp(Status status) {
    	return this.jsonp(status, null);
    }
    
    /**
     * jsonp格式输出
     * @param object   返回的对象{"grid":{}, "list":{}, "tree":{}, "page":{}, "other":{}, "tags":{},}
     * @return String jsonp格式
     */
    @SuppressWarnings("unchecked")
	protected String jsonp(Object object) {
    	HttpServletResponse response = ActionContext.getResponse(Action.JSON_TYPE);
    	try {
            // The callback name is fixed as "jsoncallback"; no request parameter can change it.
            response.getWriter().write("jsoncallback(" + JSON.getMapper().writeValueAsString(object) + ")");
		} catch (IOException e) {
            throw new IllegalArgumentException(e);
		}
        return Action.NONE;
    }
    
    /**
     * HttpServletResponse Header
     * @param contentType
     * @return HttpServletResponse
     */
    private HttpServletResponse responseOf(String contentType) {
    	return ActionContext.getResponse(contentType);
    }
    
    /**
     * HttpServletResponse Header
     * @param contentType
     * @param isCache 是否缓存
     * @return HttpServletResponse
     */
    private HttpServletResponse responseOf(String contentType, Boolean isCache) {
    	return ActionContext.getResponse(contentType, isCache);
    }

    /**
     * 获取上传任务规则的集合
     * @param appUri Action Uri集合
     * @param configName 配置文件名称 
     * @param dataMaps 当前上下文的数据集合
     * @param files 附件信息集合
     * @param thumbs 相关缩略图临时对象
     * @param waters 相关水印临时对象
     * @return List<Upload> 当前任务的动态规则 
     */
    @SuppressWarnings("unchecked")
	protected List<Upload> getUploadRule(String appUri, String configName, Map<String, Object> dataMaps, List<Map<String, Object>> files, String thumbs, String waters) {
    	// Null is returned when there are no files or no config name. A file refused for its size,
    	// type or copy is in the list with status false and the reason in its description.
    	if(Grapes.isEmpty(files)) {
    		logger.debug(this.getMessageValue("global.upload_is_empty"));
    		return null;
    	}
    	if(Grapes.isEmpty(configName)) {
    		logger.debug(this.getMessageValue("global.upload_config_name_not_empty"));
    		return null;
    	}
    	if(Grapes.isEmpty(dataMaps)) {
    		dataMaps = new HashMap<String, Object>();
    	}

    	String realPath = this.getRealPath();//应用程序物理路径
    	File file = null;//临时保存file对象
    	String filePath = null;//当前图片路径
    	Upload upload = null;//当前图片配置
    	List<Upload> uploadUrls = new ArrayList<Upload>();//返回的附件相关配置
    	Images image = null;
    	if(Grapes.isEmpty(files)) { return uploadUrls; }
    	Map<String, String> exifMaps  = null;
    	Map<String, String> exifmMaps = null;
    	for(Map<String, Object> filesMap : files) {
            // Entries without a "file" value are skipped silently.
            if(Grapes.isEmpty(filesMap) || Grapes.isEmpty(filesMap.get("file"))) continue;
            filePath = realPath;
            String originalname = (String)filesMap.get("originalname");
            file = (File)filesMap.get("file");//当前上传文件路径
            String copyFrom = Files.format(file.getPath());
            String name = Files.getName(file.getName());//文件名称
            String exte = Files.getExte(file.getName());//文件名后缀
            long length = file.length();
            long timemillis = Dates.getTimeMillis();
            boolean isImage = Images.isImage(file);
            // dataMaps feeds the naming rules through Common.formatUrl. It is shared across all
            // files and all thumbnail and watermark steps, so each write overwrites the previous
            // file's values.
            dataMaps.put("dateline", timemillis);//日期时间戳
            dataMaps.put("original", originalname);//原始文件名称
            dataMaps.put("filename", file.getName());//文件名称
            dataMaps.put("name", Grapes.isEmpty(name) ? "" : name);//文件名称
            dataMaps.put("exte", Grapes.isEmpty(exte) ? "" : exte);//文件名后缀
            // The upload configuration is looked up again for each file, and each file's Upload
            // object carries that file's status.
            upload = this.getUploadConfig(appUri, configName);//获取上传配置文件内容
            if(Grapes.isEmpty(upload)) {
            	logger.debug(this.getMessageValue("global.upload_config_empty"), configName);
            	continue;
            } else if(Grapes.isEmpty(upload.getRule())) {//上传文件命名规则
            	logger.debug(this.getMessageValue("global.upload_config_rule_empty", configName));
            	continue;
            } else if(length > upload.getSize()) {//上传文件大小验证
            	upload.setStatus(false);
            	upload.setDescription(this.getMessageValue("global.upload_error_size", Files.getFileSizeUnit(upload.getSize())));
            	uploadUrls.add(upload);
            	continue;
            } else if(!COSUpload.isExte(upload.getPattern(), (String)dataMaps.get("exte"))) {//验证上传文件类型
            	upload.setStatus(false);
            	upload.setDescription(this.getMessageValue("global.upload_error_type", upload.getPattern()));
            	uploadUrls.add(upload);
            	continue;
            }
            String newname = "";//重设名称[不含格式]
            String exifInfo = "";//Exif Json格式信息
            int columns = 0;//图像的宽度
            if(Grapes.isNotEmpty(upload.getPsnPath())) {//上传文件存储路径
            	filePath = upload.getPsnPath();
            }
            // storeName is the relative path produced from the rule and dataMaps. copyTo is that
            // path placed under the upload's own path, or under the application path when none is
            // set.
            String storeName = Common.formatUrl(upload.getRule(), dataMaps);
            String copyTo = Common.formatPath(filePath + storeName);
            // When the rule resolves to the temporary file itself, nothing is copied. The upload
            // is still marked successful, with the same-path description.
            if(!copyTo.equals(copyFrom)) {//判断上传规则与临时存储路径是否一致
                if(Files.copyFile(copyFrom, copyTo)) {//复制文件
                	upload.setDateline(timemillis);//设置上传时间戳
                	upload.setOriginal(originalname);//设置原始文件名称
                	upload.setExte(exte);//设置文件名后缀
                	upload.setLength(length);//设置文件大小
                	upload.setStatus(true);//设置文件上传状态为成功
                	upload.setPath(storeName);//设置文件存储地址
                	copyFrom = copyTo;
                } else {
                	upload.setStatus(false);
                	upload.setDescription(this.getMessageValue("global.upload_error_copy"));
                	uploadUrls.add(upload);
                	continue;
                }
            } else {
            	upload.setStatus(true);
            	upload.setDescription(this.getMessageValue("global.upload_same_path"));
            	upload.setPath(storeName);
            }
            //重新存储文件名称，后缀等信息，为支持附件水印等设置
            File storeFile = new File(copyFrom);
            String storeBaseName = Files.getName(storeFile.getName());//文件名称
            String storeExte = Files.getExte(storeFile.getName());//文件名后缀
    		dataMaps.put("filename", storeFile.getName());//文件名称
    		dataMaps.put("name", Grapes.isEmpty(storeBaseName) ? "" : storeBaseName);//文件名称
    		dataMaps.put("exte", Grapes.isEmpty(storeExte) ? "" : storeExte);//文件名后缀
    		exifMaps  = null;
    		exifmMaps = null;
            if(isImage) {
            	upload.setIsImage(isImage);
            	if(image == null) {
                	image = new Images();
                }
            	Images.ImagesDatum datum = Images.ImagesDatum.auto;
            	// EXIF is read from the original file before compression rewrites the stored copy.
            	// The extension test is case-sensitive, so only lower-case "jpg" and "jpeg"
            	// qualify.
            	if("jpg".equals(exte) || "jpeg".equals(exte)) {//获取原始Exif信息
            		exifMaps = EXIFImages.getInfo(file);
            	}
            	if(upload.isCompress()) {//是否采用压缩选项
                    datum = Images.getImagesDatum(upload.getCompressDatum());
                    // Compression rewrites the stored file in place, because source and target are
                    // the same path. On success the recorded length is refreshed to the compressed
                    // size.
                    if(image.zoom(copyFrom, copyFrom, newname, 
                    		upload.getCompressQuality(), 
                            upload.getCompressWidth(), 
                            upload.getCompressHeight(), 
                            columns,
                            upload.isCompressAmp(), 
                            upload.isCompressRatio(), 
                            datum 
                        )) {//压缩附件
            		    upload.setLength(new File(copyFrom).length());
            		    if("jpg".equals(exte) || "jpeg".equals(exte)) {//获取压缩后Exif信息
                            File fileImage = new File(copyFrom);
                            exifmMaps = EXIFImages.getInfo(fileImage);
                        }
                        // The compressed image's width and height replace those in the original
                        // EXIF, while the other original tags are kept.
                        if(exifMaps != null && exifmMaps != null) {//设置压缩后的图像大小
                            exifMaps.put("width", (String)exifmMaps.get("width"));//图像宽度
                            exifMaps.put("height", (String)exifmMaps.get("height"));//图像高度
                        }
                    } else {
            	    	upload.setStatus(false);
                    	upload.setDescription(this.getMessageValue("global.upload_compress_error"));
            	    	continue;
            	    }
                }
            	if(Grapes.isNotEmpty(exifMaps)) {
                    upload.setExif(JSON.toJson(exifMaps));//设置Exif
                }
            	//生成缩略图
            	Map<String, UploadThumb>      thumb = null;
            	Map<String, UploadThumb> thumbParam = upload.getThumb();
            	// "*" takes every configured thumbnail. Otherwise only the listed names are taken.
            	// A name missing from the configuration maps to null and is skipped below.
            	if("*".equals(thumbs)) {//获取参数配置中所有缩略图信息
            		thumb = thumbParam;
        		} else {//根据情况获取缩略图信息
        			String[] thumbArray = Grapes.split(thumbs);
        			if(Grapes.isNotEmpty(thumbArray) && Grapes.isNotEmpty(thumbParam)) {
        				thumb = new HashMap<String, UploadThumb>();
    				    for(int i = 0; i < thumbArray.length; i++) {
    				    	thumb.put(thumbArray[i], thumbParam.get(thumbArray[i]));
    				    }
        			}
        		}
            	if(Grapes.isNotEmpty(thumb)) {//生成当前缩略图
            	    for(String key : thumb.keySet()) {
            	    	UploadThumb ub = thumb.get(key);
            	    	if(Grapes.isEmpty(ub)) continue;
            	    	String thumbPath = realPath;//缩略图存储路径
            	    	dataMaps.put("width", ub.getWidth());//缩略图宽度
            	        dataMaps.put("height", ub.getHeight());//缩略图高度
            	    	if(Grapes.isNotEmpty(ub.getPsnPath())) {//缩略图存储路径
            	    		thumbPath = ub.getPsnPath();
            	    	}
            	    	// Without a thumbnail rule, storeName keeps its previous value, which is
            	    	// the upload's own path or the previous thumbnail's path.
            	    	if(Grapes.isNotEmpty(ub.getRule())) {//缩略图命名规则
                	    	storeName = Common.formatUrl(ub.getRule(), dataMaps);
                	    }
            	    	copyTo = Common.formatPath(thumbPath + storeName);
            	        Images.ImagesDatum imagesDatum = Images.getImagesDatum(ub.getDatum());
            	        // Thumbnails are made from the stored file, which is already compressed
            	        // when compression is enabled.
            	        if(image.zoom(copyFrom, copyTo, newname, 
            	        		ub.getQuality(), 
            	        		ub.getWidth(), 
            	        		ub.getHeight(), 
            	        		columns,
            	        		ub.isAmp(), 
            	        		ub.isRatio(),
            	        		imagesDatum
            	            )) {//压缩附件
            	        	ub.setStatus(true);
            	        	ub.setPath(storeName);
            	        	ub.setCopy(copyFiles(copyTo, realPath, dataMaps, ub.getCopy()));//文件副本处理
            	        } else {
            	        	ub.setStatus(false);
            	        	ub.setDescription(this.getMessageValue("global.upload_thumb_error"));
            	        }
            	    }
            	    upload.setThumb(thumb);
            	}
            	//生成当前水印图
            	Map<String, UploadWater>      water = null;
            	Map<String, UploadWater> waterParam = upload.getWater();
            	if("*".equals(waters)) {//获取参数配置中所有水印信息
            		water = waterParam;
        		} else {//根据情况获取水印信息
        			String[] waterArray = Grapes.split(waters);
        			if(Grapes.isNotEmpty(waterArray) && Grapes.isNotEmpty(waterParam)) {
        				water = new HashMap<String, UploadWater>();
    				    for(int i = 0; i < waterArray.length; i++) {
    				    	water.put(waterArray[i], waterParam.get(waterArray[i]));
    				    }
        			}
        		}
            	if(Grapes.isNotEmpty(water)) {//生成当前水印图
            		// Set per entry: true for a watermark that is not of type "logo" (text).
            		boolean isWaterPic = false;//是否非logo类型水印
            	    for(String key : water.keySet()) {
            	    	UploadWater ub = water.get(key);
            	    	if(Grapes.isEmpty(ub)) continue;
            	    	String waterPath = realPath;//水印图存储路径
            	    	isWaterPic = !"logo".equalsIgnoreCase(ub.getType());
            	    	dataMaps.put("position", ub.getPosition());//水印位置
            	    	dataMaps.put("type", ub.getType());//水印类型
            	    	dataMaps.put("alpha", ub.getAlpha());//水印透明度
            	    	if(Grapes.isNotEmpty(ub.getPsnPath())) {//水印图存储路径
            	    		waterPath = ub.getPsnPath();
            	    	}
            	    	if(Grapes.isNotEmpty(ub.getRule())) {//水印图命名规则
                	    	storeName = Common.formatUrl(ub.getRule(), dataMaps);
                	    }
            	    	copyTo = Common.formatPath(waterPath + storeName);
            	    	WaterData waterData = ub.getWaterData();
            	    	// The configured logo path is taken as relative to the application's real
            	    	// path.
            	    	waterData.setLogo(realPath + waterData.getLogo());
            	    	image.setWaterData(waterData);
            	        if(image.watermark(copyFrom, copyTo, newname, 
            	        		ub.getQuality(), 
            	        		ub.getPosition(), 
            	        		0,//x
            	        		0,//y
            	        		0,//边距
            	        		ub.getAlpha(),
            	        		isWaterPic
            	            )) {//生成水印
            	        	ub.setStatus(true);
            	        	ub.setPath(storeName);
            	        	ub.setCopy(copyFiles(copyTo, realPath, dataMaps, ub.getCopy()));//文件副本处理
            	        } else {
            	        	ub.setStatus(false);
            	        	ub.setDescription(this.getMessageValue("global.upload_water_error"));
            	        }
            	    }
            	    upload.setWater(water);
            	}
            }
            upload.setCopy(copyFiles(copyFrom, realPath, dataMaps, upload.getCopy()));//文件副本处理
            uploadUrls.add(upload);
    	}
    	return uploadUrls;
    }
    
    /**
     * 获取上传任务规则的集合
     * @param configName 配置文件名称 
     * @param dataMaps 当前上下文的数据集合
     * @param files 附件信息集合
     * @return List<Upload> 当前任务的动态规则 
     */
    protected List<Upload> getUploadRule(String configName, Map<String, Object> dataMaps, List<Map<String, Object>> files) {
    	return this.getUploadRule(null, configName, dataMaps, files);
    }
    
    /**
     * 获取上传任务规则的集合
     * @param appUri Action Uri集合
     * @param configName 配置文件名称 
     * @param dataMaps 当前上下文的数据集合
     * @param files 附件信息集合
     * @return List<Upload> 当前任务的动态规则 
     */
    protected List<Upload> getUploadRule(String appUri, String configName, Map<String, Object> dataMaps, List<Map<String, Object>> files) {
    	return this.getUploadRule(appUri, configName, dataMaps, files, "*", "*");
    }
    
    /**
     * 文件副本处理
     * @param copyFrom 源文件
     * @param filePath 当前存储路径
     * @param dataMaps 当前上下文的数据集合
     * @param copy 副本文件
     * @return Map<String, UploadCopy> 副本文件集合
     */
    private Map<String, UploadCopy> copyFiles(String copyFrom, String filePath, Map<String, Object> dataMaps, Map<String, UploadCopy> copy) {
    	// A null or empty copy map is returned unchanged. Entries without a rule are skipped, and
    	// the others are updated in place with their status and path.
    	if(Grapes.isNotEmpty(copy)) {
    		String copyTo;
    		String storeName;
    		for(String key : copy.keySet()) {
    			UploadCopy copyTemp = copy.get(key);
    			if(Grapes.isEmpty(copyTemp) || Grapes.isEmpty(copyTemp.getRule())) {
    				continue;
    			}
    			String copyPath = filePath;
            	if(Grapes.isNotEmpty(copyTemp.getPsnPath())) {//副本存储路径
            		copyPath = copyTemp.getPsnPath();
            	}
            	storeName = Common.formatUrl(copyTemp.getRule(), dataMaps);
                copyTo = Common.formatPath(copyPath + storeName);
                // As with the main upload, a copy whose target equals its source is not copied but
                // is still marked successful.
                if(!copyTo.equals(copyFrom)) {//判断副本规则与源文件路径是否一致
                    if(Files.copyFile(copyFrom, copyTo)) {//复制文件
                    	copyTemp.setStatus(true);
                    	copyTemp.setPath(storeName);
    			    } else {
    			    	copyTemp.setStatus(false);
    			    	copyTemp.setDescription(this.getMessageValue("global.upload_copy_error"));
    			    }
                } else {
                	copyTemp.setStatus(true);
                	copyTemp.setDescription(this.getMessageValue("global.upload_same_path"));
                	copyTemp.setPath(storeName);
                }
    		}
    	}
    	return copy;
    }
    
    /**
     * 发送邮件
     * @param mailTo 接收邮件地址
     * @param subject 邮件主题
     * @param content 邮件内容
     * @param timeout 超时时间
     * @return boolean 是否发送成功 
     */
    protected boolean sendMail(String mailTo, String subject, String content, long timeout) {
        // Mail is sent only when enabled in the configuration and an address is given. The address
        // is passed with recipient type "to".
        if(!(boolean)this.getConfig().get("mail@status")) {
        	logger.debug("Mail status is false,please check the config file[ixnolia-config.xml].");
        	return false;
        }
        if(Grapes.isEmpty(mailTo)) {
        	return false;
        }
        return mailService.sender(mailTo, "to", subject, content, timeout);
    }
    
    /**
     * 发送短信
     * @param mobile 接收短信手机号
     * @param content 短信内容
     * @param timeout 超时时间
     * @return boolean 是否发送成功 
     */
    protected boolean sendSMS(String mobile, String content, long timeout) {
        // SMS is sent only when enabled in the configuration and a mobile number is given.
        if(!(boolean)this.getConfig().get("sms@status")) {
        	logger.debug("SMS status is false,please check the config file[ixnolia-config.xml].");
        	return false;
        }
        if(Grapes.isEmpty(mobile)) {
        	return false;
        }
        return smsService.sender(mobile, content, timeout);
    }
    
}
