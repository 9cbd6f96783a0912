package ixnolia.action;

import fire.FireImpl;

import grapes.Files;
import grapes.Grapes;
import grapes.cache.Cache;
import grapes.pack.ip.IPSeeker;

import java.util.List;
import java.util.Map;

import ixnolia.config.I18NConfig;
import ixnolia.config.bean.Upload;
import ixnolia.entity.App;
import ixnolia.i18n.I18NProvider;
import ixnolia.service.AppService;

/**
 * 接应用程序类，主要提供国际化和关联应用
 */
public class AppsAction extends Action{

	protected String id;
	protected String[] ids;
	protected IPSeeker ipseeker=IPSeeker.getInstance();
	protected AppService appService=(AppService)FireImpl.getServiceImpl("appServiceImpl");
	
	/**
	 * 初始化
	 * @return boolean
	 */    
	@Override
    protected boolean begin() {
		boolean r=super.begin();
		if(!r){return r;}
		
		id=this.getParamAttr("id");
		ids=Grapes.isNotEmpty(this.getParameterValues("id"))?this.getParameterValues("id"):Grapes.split(this.getParamAttr("ids"), ",");
		
		return true;
	}
	
	/**
	 * 结束
	 */
	@Override
    protected void end() {
		this.setAttribute("app", getApp());
		this.setAttribute("appUri", getAppUri());
		super.end();
	}
	
	/**
	 * @return String
	 */
	@Override
	public String execute(){
		return text("Hello JSPGener!"+" [Apps]");
	}

	/**
	 * 重写从资源文件中获取国际化信息的方法，为了自定义国际化文件
	 * @param key 国际化KEY值
	 * @return String
	 */
	@Override
	protected final String getMessageValue(String key) {
		String value=null;
		if(Grapes.isNotEmpty(this.getAppUri())){
			ActionContext ac=ActionContext.getContext();
			I18NProvider i18nProvider=I18NConfig.getInstance().getI18NProvider(this.getAppUri(), ac.getLocale());
			if(null!=i18nProvider){
				value=i18nProvider.getValue(key);
			}
			if(null!=value&&!value.equals(key)){
	            return value;
			}
		}
		return super.getMessageValue(key);
	}

	/**
	 * 重写从资源文件中获取国际化信息的方法，为了自定义国际化文件，适用格式化国际化内容
	 * @param args 初始化值
	 * @param key 国际化KEY值
	 * @return String
	 */
	@Override
	protected final String getMessageValue(String key,Object... args) {
		String value=null;
		if(Grapes.isNotEmpty(this.getAppUri())){
			ActionContext ac=ActionContext.getContext();
			I18NProvider i18nProvider=I18NConfig.getInstance().getI18NProvider(this.getAppUri(), ac.getLocale());
			if(null!=i18nProvider){
				value=i18nProvider.getValue(key,args);
			}
			if(null!=value&&!value.equals(key)){
	            return value;
			}
		}
		return super.getMessageValue(key,args);
	}

	/**
	 * 重写从资源文件中获取国际化信息的方法，为了自定义国际化信息，适用模板变量格式的国际化内容
	 * @param key 国际化KEY值
	 * @param values 变量
	 * @return String
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected final String getMessageValue(String key, Map<String, Object> values) {
		String value=null;
		if(Grapes.isNotEmpty(this.getAppUri())){
			ActionContext ac=ActionContext.getContext();
			I18NProvider i18nProvider=I18NConfig.getInstance().getI18NProvider(this.getAppUri(), ac.getLocale());
			if(null!=i18nProvider){
				value=i18nProvider.getValue(key,values);
			}
			if(null!=value&&!value.equals(key)){
	            return value;
			}
		}
		return super.getMessageValue(key,values);
	}
	
	/**
	 * 获取配置文件中应用程序的上传规则
	 * @param type 上传类型 demoForm中ID为formName
	 * @param files 文件或文件集合
	 * @param limits 限制
	 * @param actionName ACTION名
	 * @param methodName 方法名
	 * @param generalMatch 是否匹配通用规则
	 * @return List
	 */
	@SuppressWarnings("unchecked")
	protected final List<Upload> getUploadRule(String type,Map<String,Object> files,
			List<Map<String,Object>> limits,String actionName,String methodName,Boolean generalMatch){
		if(generalMatch==null){generalMatch=true;}
		List<Upload> ul=super.getUploadRule(this.getAppUri(), type,files,limits,actionName,methodName);
		if(Grapes.isNotEmpty(this.getAppUri())&&Grapes.isEmpty(ul)&&generalMatch){
			//当前应用程序没有就默认为系统相关的项目配置，如果必须需要强制限制的上传，就必须为每个应用程序都配置
			ul=super.getUploadRule(null, type,files,limits,actionName,methodName);
		}
		return ul;
	}
	
	/**
	 * 获取配置文件中应用程序的上传规则
	 * @param type 上传类型 demoForm中ID为formName
	 * @param files 文件或文件集合
	 * @param limits 限制
	 * @param actionName ACTION名
	 * @param methodName 方法名
	 * @return List
	 */
	protected final List<Upload> getUploadRule(String type,Map<String,Object> files,
			List<Map<String,Object>> limits,String actionName,String methodName){
		return this.getUploadRule(type,files,limits,actionName,methodName,null);
	}

	/**
	 * 获取配置文件中应用程序的上传规则
	 * @param type 上传类型 demoForm中ID为formName
	 * @param files 文件或文件集合
	 * @param limits 限制
	 * @param generalMatch 是否匹配通用规则
	 * @return List
	 */
	protected final List<Upload> getUploadRule(String type,Map<String,Object> files,
			List<Map<String,Object>> limits,Boolean generalMatch){
		return this.getUploadRule(type,files,limits,"*","*",generalMatch);
	}

	/**
	 * 获取配置文件中应用程序的上传规则
	 * @param type 上传类型 demoForm中ID为formName
	 * @param files 文件或文件集合
	 * @param limits 限制
	 * @return List
	 */
	@Override
	protected final List<Upload> getUploadRule(String type,Map<String,Object> files,List<Map<String,Object>> limits){
		return this.getUploadRule(type,files,limits,null);
	}
	
	/**
	 * 获取应用程序的URI
	 * @return String
	 */
	protected String getAppUri(){
		return this.getActionUri().getAppUri();
	}
	
	/**
	 * 获取应用程序ID
	 * @return String
	 */
	protected String getAppId(){
		return this.getActionUri().getAppId();
	}
	
	/**
	 * 获取应用程序物理路径
	 * @return String
	 */
	protected String getAppPath(){
		return Files.format(this.getRealPath()+"/"+this.getAppUri());
	}
	
	/**
	 * 获取当前应用程序
	 * @return App App
	 */
	protected final App getApp(){
		return this.getApp(this.getAppId());
	}
	
	/**
	 * 根据应用程序ID获取应用程序
	 * @param appId 应用程序ID
	 * @return App
	 */
	protected final App getApp(String appId){
		if(Grapes.isEmpty(appId)){return null;}
		
		App app=new App();
		String key=Cache.getKey("app","info",new Object[]{appId});
		app=(App)this.cache.getData(key);
		if(null!=app){return app;}
		try {
			app=(App)this.appService.get(appId);
			this.cache.addData(key, app);
		} catch (ActionException e) {
			this.logger.error(e.getMessage());
		}
		
		return app;
	}
}
