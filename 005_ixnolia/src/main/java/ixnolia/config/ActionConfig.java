/*
 * Reads action framework settings and action mappings from XML resources and turns a request path
 * into an ActionUri naming the app, namespace, action and method. getProps() reads the action
 * props from the main config file, fills in defaults for missing keys and caches the result; the
 * other methods accept that map as an optional argument so a caller can avoid reloading it.
 * getAnalyze() strips a configured extension from the path, splits the last segment on the
 * separator into action and method, and derives app id and space from the rest. getActionMap()
 * builds a cached name-to-target map from the main or an app's config file plus the shared result
 * entries.
 */
package ixnolia.config;

import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.xml.XMLConvert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import ixnolia.config.bean.ActionUri;

import org.dom4j.Element;

/**
 * ACTION配置类
 */
public class ActionConfig extends Config{

	/**
	 * Paths whose space begins with this prefix are app paths, where the next segment is the app
	 * id.
	 */
	public static final String APP_PREFIX="/apps/";
	public static final String APP_CONFIG_FILE="app-action.xml";
	public static final String CONFIG_FILE="ixnolia-action.xml";
	public static final String ACTION_RESULT_SEPARATOR=".";
	public static final String ACTION_DEVMODE="ixnolia.devMode";
	public static final String ACTION_ANTIATTACK="ixnolia.antiAttack";
	public static final String ACTION_FORMHASH="ixnolia.formHash";
	public static final String ACTION_FORMHASH_NAME="formHash";
	public static final String ACTION_FORMHASH_INVALIDURI="ixnolia.formHash.ignoredURI";
	public static final String ACTION_EXTENSION="ixnolia.action.extension";
	public static final String ACTION_SEPARATOR="ixnolia.action.separator";
	public static final String ACTION_RESULT_URI="ixnolia.result.uri";
	public static final String ACTION_TEMPLATE_AUTO="ixnolia.template.auto";
	public static final String ACTION_TEMPLATE_DEFAULT="ixnolia.template.default";
	public static final String ACTION_RESERVED_METHOD="service,begin,end";
	public static final String ACTION_DEFAULT_SERVICE="service";
	public static final String ACTION_DEFAULT_METHOD="execute";
	public static final String ACTION_REDIRECT="redirect:";
	public static final String ACTION_FORWARD="forward:";
	public static final String ACTION_RESULT_NONE="none";
	public static final String ACTION_RESULT_ERROR="error";
	public static final String ACTION_RESULT_SUCCESS="success";
	public static final String ACTION_RESULT_HTML="html";
	
	/**
	 * 获取实例
	 * @return ActionConfig
	 */	  
    public static ActionConfig getInstance() {
        // The holder class is initialised by the JVM on the first call, giving a lazily created
        // instance without explicit locking.
        return ActionConfigHolder.instance;
    }
	
    /**
	 * 覆盖构造方法
	 */
	private ActionConfig(){

	}
	
	/**
	 * 获取指定ACTION配置信息
	 * @param key 配置名
	 * @return String
	 */
	public String getProps(String key){
        return this.getProps(key, "");
	}
	
	/**
	 * 获取指定ACTION配置信息
	 * @param key 配置名
	 * @param defaultValue 默认返回值
	 * @return String
	 */
	public String getProps(String key,String defaultValue){
		Object value=null;
		// Only a null lookup falls back to the default; a key stored with an empty value returns
		// that empty value.
		if((value=this.getProps().get(key))!=null){return value.toString();}
        return defaultValue;
	}
	
	/**
	 * 获取ACTION配置信息
	 * @return Map&lt;String, String&gt;
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getProps(){
		String cacheKey=Cache.getKey("ixnolia","action", new Object[]{"props"});
		Map<String, String> map=(Map<String, String>)this.cache.getData(cacheKey);
		if(null!=map){
			return map;
		}
		
		map=new HashMap<String, String>();
        try {
            XMLConvert xmlConvert=new XMLConvert(Grapes.getResourceStream(this, CONFIG_FILE));
    		// Only prop elements under the props node named "action" are read, with the name
    		// attribute as key and the element text as value.
    		List<Element> elements=xmlConvert.getXmlOperate().selectNodes("/ixnolia/props[@name='action']/prop");
    		for(Element element:elements){
    			map.put(element.attributeValue("name"), element.getText());
    		}
        }catch(Exception e){
            // A missing or unreadable file is only logged; the map stays empty and receives the
            // full default set below.
            this.logger.error(e.getMessage());
        }
        
        // With nothing read, all eight defaults are used; otherwise each missing or empty key is
        // filled on its own, so a partial file keeps its own values.
        if(Grapes.isEmpty(map)){
			map.put("ixnolia.devMode","true");
			map.put("ixnolia.antiAttack","false");
			map.put("ixnolia.formHash","false");
			map.put("ixnolia.action.extension","gen");
			map.put("ixnolia.action.separator","!");
			map.put("ixnolia.result.uri","/WEB-INF/template/");
			map.put("ixnolia.template.auto","true");
			map.put("ixnolia.template.default","${space}/${action}_${result}.jsp");
        }else{
        	if(Grapes.isEmpty(map.get("ixnolia.devMode"))){
				map.put("ixnolia.devMode","true");
			}
        	if(Grapes.isEmpty(map.get("ixnolia.antiAttack"))){
				map.put("ixnolia.antiAttack","false");
			}
        	if(Grapes.isEmpty(map.get("ixnolia.formHash"))){
				map.put("ixnolia.formHash","false");
			}
			if(Grapes.isEmpty(map.get("ixnolia.action.extension"))){
				map.put("ixnolia.action.extension","gen");
			}
			if(Grapes.isEmpty(map.get("ixnolia.action.separator"))){
				map.put("ixnolia.action.separator","!");
			}
			if(Grapes.isEmpty(map.get("ixnolia.result.uri"))){
				map.put("ixnolia.result.uri","/WEB-INF/template/");
			}
			if(Grapes.isEmpty(map.get("ixnolia.template.auto"))){
				map.put("ixnolia.template.auto","true");
			}
			if(Grapes.isEmpty(map.get("ixnolia.template.default"))){
				map.put("ixnolia.template.default","${space}/${action}_${result}.jsp");
			}
        }
        // The cached map already holds the defaults, so later calls skip both the XML read and the
        // fill-in.
        this.cache.addData(cacheKey, map);
        return map;
	}
	
	/**
	 * URI ACTION结构 文件路径/名称 + . + 扩展名
	 * actionName 类名
	 * methodName 方法名
	 * space文件路径
	 * 解析ACTION和地址如：http://127.0.0.1:8080/apps/ixnolia/action.gen，获取匹配规则的ACTION地址如：/apps/ixnolia/action
	 * 是否为APPID：/apps/ixnolia/ => ixnolia
	 * 获取基于space的新名称地址 基于/apps/ixnolia/...
	 * @param request HttpServletRequest
	 * @param props 配置，避免读取两次
	 * @return ActionUri
	 */
	public ActionUri getAnalyze(HttpServletRequest request, Map<String, String> props){
		return this.getAnalyze(this.getUri(request),props);
	}
	

	/**
	 * 解析ACTION和地址
	 * @param request HttpServletRequest
	 * @return ActionUri
	 */
	public ActionUri getAnalyze(HttpServletRequest request){
		return this.getAnalyze(request,null);
	}
	
	/**
	 * 解析ACTION和地址
	 * @param uri URI地址
	 * @param props 配置，避免读取两次
	 * @return ActionUri
	 */	
	public ActionUri getAnalyze(String uri,Map<String, String> props){
		uri=Files.format(uri);
		
		String prefix=this.getUriPrefix(uri);
		// Null here means no configured extension matched, so the path is not an action request.
		if(Grapes.isEmpty(prefix)){return null;}
		
		if(Grapes.isEmpty(props)){props=this.getProps();}
		
		ActionUri au=new ActionUri();
		au.setUri(uri);
		
		// Example with default props: "/apps/ixnolia/user!list.gen" gives prefix
		// "/apps/ixnolia/user!list" and lastName "user!list", which the separator splits into
		// action "user" and method "list".
		String lastName=prefix;
		int ls=Grapes.lastIndexOf(prefix, "/");
		if(ls+1<prefix.length()){
			lastName=prefix.substring(ls+1);
		}
		String actionName=Grapes.removeStart(lastName, "/");
		String methodName=ACTION_DEFAULT_METHOD;
		// Only when the separator yields two or more pieces do non-empty pieces override the
		// defaults; pieces after the second are ignored.
		String[] names=Grapes.split(lastName, props.get(ACTION_SEPARATOR));
		if(names.length>1){
			if(Grapes.isNotEmpty(names[0])){
				actionName=names[0].trim();
			}
			if(Grapes.isNotEmpty(names[1])){
				methodName=names[1].trim();
			}
		}
		au.setActionName(actionName);
		au.setMethodName(methodName);

		// Continuing the example, space is "/apps/ixnolia/"; its third slash is at index 13,
		// giving app URI "/apps/ixnolia/", app id "ixnolia" and space "/".
		String space=Grapes.removeEnd(prefix, lastName);
		if(Grapes.isNotEmpty(space)){
			/**
			 * app:新的APPID规则 / APPPREFIX / + APPID + / + space
			 */
			int last=Grapes.ordinalIndexOf(space,"/",3);
			// A non-app space such as "/admin/" is kept whole as the space name.
			if(Grapes.startsWithIgnoreCase(space,APP_PREFIX)&&last>0&&last+1<=space.length()){
				au.setAppUri(space.substring(0,last+1));
				au.setAppId(space.substring(APP_PREFIX.length(),last));
				space=space.substring(last);
				au.setSpaceName(space);
			}else{
				au.setSpaceName(space);
			}
		}else{
			// An action with no directory part, such as "/user.gen", gets the root space "/".
			au.setSpaceName("/");
		}
		
		if(Grapes.isNotEmpty(au)){return au;}
		return null;
	}
	
	/**
	 * 获取URL+后缀的前缀部分
	 * @param uri URI地址
	 * @param props 配置
	 * @return String
	 */
	protected String getUriPrefix(String uri,Map<String, String> props){
		if(Grapes.isEmpty(uri)){return null;}
		if(Grapes.isEmpty(props)){props=this.getProps();}
		
		// Each listed extension is tried in order and the first suffix match wins; "/a/b.gen" with
		// "gen" gives "/a/b", removing the extension plus its dot.
		String[] extensions=Grapes.split(props.get(ACTION_EXTENSION));
		for(String extension:extensions){
			if(uri.endsWith(ACTION_RESULT_SEPARATOR+extension)){
				return uri.substring(0, uri.length()-(extension.length()+1));
			}
		}
		return null;
	}
	
	/**
	 * 获取URL+后缀的前缀部分
	 * @param uri URI地址
	 * @return String
	 */
	protected String getUriPrefix(String uri){
		return this.getUriPrefix(uri, null);
	}
	
	/**
	 * 获取URI
	 * @param request HttpServletRequest
	 * @return String
	 */
	protected String getUri(HttpServletRequest request){
		// During an include dispatch this request attribute names the included servlet path, which
		// takes priority over the outer request's own path.
		String uri=(String)request.getAttribute("javax.servlet.include.servlet_path");
		if(Grapes.isNotEmpty(uri)){return uri;}
		uri=request.getServletPath();
		if(Grapes.isNotEmpty(uri)){return uri;}
		// Last fallback: the request URI with the context path cut off the front.
		return request.getRequestURI().substring(request.getContextPath().length());
	}
	
	/**
	 * 获取Action地图集，这个地图集主要是用来映射名称用
	 * @return Map&lt;String,String&gt;
	 */
	public Map<String, String> getActionMap(){
        return this.getActionMap(null,null,null);
	}
	
	/**
	 * 获取Action地图集，这个地图集主要是用来映射名称用
	 * @param appPrefix 应用程序前缀
	 * @return Map&lt;String,String&gt;
	 */	
	public Map<String, String> getActionMap(String appPrefix){
		return this.getActionMap(appPrefix, null, null);
	}
	
	/**
	 * 获取Action地图集，这个地图集主要是用来映射名称用
	 * @param appPrefix 应用程序前缀
	 * @param space 名称空间
	 * @return Map&lt;String,String&gt;
	 */
	public Map<String, String> getActionMap(String appPrefix,String space){
        return this.getActionMap(appPrefix, space, null);
	}
	
	/**
	 * 获取Action地图集，这个地图集主要是用来映射名称用
	 * @param appPrefix 应用程序前缀
	 * @param space 名称空间
	 * @param props Action配置
	 * @return Map&lt;String,String&gt;
	 */
	@SuppressWarnings("unchecked")
	public Map<String,String> getActionMap(String appPrefix,String space,Map<String, String> props){
		Map<String,String> map=null;

		String prefix="ixnolia";
		String file=CONFIG_FILE;
		// Given an app prefix, mappings come only from that app's own file under the "app" cache
		// prefix; the main file is still consulted below for results.
		if(Grapes.isNotEmpty(appPrefix)){
			prefix="app";
			file=appPrefix+APP_CONFIG_FILE;
		}
		/**
		 * 获取ACTION配置信息
		 */
		if(Grapes.isEmpty(props)){props=this.getProps();}
        
        StringBuffer xpath=new StringBuffer("/ixnolia/actions/action");
        if(Grapes.isNotEmpty(space)){
        	// The space value is placed as-is inside a single-quoted XPath predicate, so it must
        	// not itself contain a single quote.
        	xpath.append("[@space='"+space+"']");
        }

        /**
         * 如果应用程序前缀不为null,则需要从应用程序的配置文件读取，不能采用统配
         */
		String methodName="actions";
		// The cache key includes both file and space, so each combination is cached on its own;
		// props do not take part in the key.
		String cacheKey=Cache.getKey(prefix,methodName, new Object[]{file,space});
		map=(Map<String,String>)this.cache.getData(cacheKey);
		if(null!=map){
			return map;
		}
		
        map=new HashMap<String,String>();
		
        try{
            XMLConvert xmlConvert=new XMLConvert(Grapes.getResourceStream(this, file));
    		List<Element> elements=xmlConvert.getXmlOperate().selectNodes(xpath.toString());
    		for(Element element:elements){
    			String actionName=null;
    			String space1=element.attributeValue("space");
    			String type=element.attributeValue("type");
    			// An action with both space and type maps its space to the trimmed type, and each
    			// named child maps "space.name" to its trimmed text.
    			if((actionName=space1)!=null&&type!=null){
    				map.put(actionName,type.trim());
    			}
    			List<Element> items=element.elements();
    			if(items.size()>0){
        			for(Element item:items){
        				String name=item.attributeValue("name");
        				String method=item.getText();
        				if(name!=null&&method!=null){
    						map.put(actionName+ACTION_RESULT_SEPARATOR+name, method.trim());
        				}
        			}
    			}
    		}
    		// Shared result entries from the main file are merged only when some action entry was
    		// found, and they overwrite action keys with the same name.
    		if(Grapes.isNotEmpty(map)){
        		xmlConvert=new XMLConvert(Grapes.getResourceStream(this, CONFIG_FILE));
        		elements=xmlConvert.getXmlOperate().selectNodes("/ixnolia/results/result");
        		for(Element element:elements){
        			String name=element.attributeValue("name");
        			String uri=element.getText();
        			if(name!=null&&uri!=null){
    					map.put(name,uri.trim());
        			}
        		}
    			
    			this.cache.addData(cacheKey, map);
        		return map;
    		}else{
    			// An empty result is returned as null without caching, so the next call reads the
    			// file again.
    			return null;
    		}
        }catch(Exception e){
            // Any read or parse failure is logged and the method returns null.
            this.logger.error(e.getMessage());
        }
        return null;
	}
	
	/**
	 * 内部类，持有单例
	 */
    private static class ActionConfigHolder {  
        private static  ActionConfig instance = new ActionConfig();  
    }

}
