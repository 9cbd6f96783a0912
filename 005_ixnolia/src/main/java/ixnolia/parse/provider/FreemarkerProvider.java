/*
 * Renders Freemarker templates for the ParseProvider contract. configure builds the shared
 * Configuration from the freemarker.-prefixed settings and the template directory. The
 * six-argument parse merges the request's "data" attribute, the model map and the rest map into
 * one model, then renders either a named template or raw template text. It then applies the
 * ActionContext rewrite rules to the output. The shorter overloads take the request, response and
 * tool map from ActionContext. On failure the message is stored in errorMessage and the result is
 * null.
 */
package ixnolia.parse.provider;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import grapes.Grapes;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ixnolia.action.ActionContext;
import ixnolia.parse.ParseProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * JSP Generator ParseProvider
 * 
 * - Freemarker Template Processing
 * </pre>
 * 
 * @see freemarker.template.Configuration#setSettings(Properties)
 *      
 */
public class FreemarkerProvider implements ParseProvider {
	
	/**
	 * Logger
	 */
	private static Logger log = LoggerFactory.getLogger(FreemarkerProvider.class);
	
	/**
	 * Freemarker Configuration 객체
	 */
	private Configuration configuration = null;
	
	/**
	 * Error Message
	 */
	private String errorMessage = "";
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String error() {
		// Holds the message of the most recent failed parse. Only failures write it, so a later
		// success does not clear it.
		return this.errorMessage;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void configure(Properties proper) {
		try {
			// If resource.loader.path is missing, new File(null) throws below and the error is
			// only logged. The configuration then exists but has no template directory.
			String path = proper.getProperty("resource.loader.path");
			Properties config = Grapes.properStart(proper, "freemarker.", "");
			configuration = new Configuration();
			// setSettings can throw on an unknown or malformed setting; the catch logs it, and the
			// directory step is skipped.
			configuration.setSettings(config);
			configuration.setDirectoryForTemplateLoading(new File(path));
		} catch(Exception e) {
			log.error(e.getMessage());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String parse(HttpServletRequest request, HttpServletResponse response, String template, Map<String, Object> modelMap, Map<String, Object> restMap, boolean execute) {
		/* ------------------------------------------------------------
		 * Freemarker Configuration 생성 및 유효성 검사
		 * ------------------------------------------------------------ */
		if(configuration == null) configuration = new Configuration();
		
		/* ------------------------------------------------------------
		 * Template 모델데이터와 커스텀 데이터 합치기
		 * ------------------------------------------------------------ */
		try {
			String result = "";
			Template tpl = null;
			
			/* ------------------------------------------------------------
			 * Model & Rest Map 객체 데이터 통합
			 * ------------------------------------------------------------ */
			Map<String, Object> totalMap = new HashMap<String, Object>();
			
			/* ------------------------------------------------------------
			 * Request Model Map 객체 데이터 확장
			 * ------------------------------------------------------------ */
			if(Grapes.isNotEmpty(request)) {
				// The request-scoped "data" map goes in first, so model and rest entries with the
				// same key overwrite it.
				Map<String, Object> userData = (Map<String, Object>) request.getAttribute("data");
				if(Grapes.isNotEmpty(userData)) {
					Set<Entry<String, Object>> entrySet = userData.entrySet();
			        for (Entry<String, Object> entry : entrySet) {
			        	Object value = null;
			        	String key = "";
			        	try {
			    	        key = (String) entry.getKey();
				        	value = entry.getValue();
				        	// A failing entry is logged and skipped, and the remaining entries are
				        	// still copied.
				        	totalMap.put(key, value);
			        	} catch(Exception e) { log.error(e.getMessage()); }
			        }
				}
			}
			
			/* ------------------------------------------------------------
			 * Model Map 객체 데이터 등록
			 * ------------------------------------------------------------ */
			if(Grapes.isNotEmpty(modelMap)) {
				Set<Entry<String, Object>> entrySet = modelMap.entrySet();
		        for (Entry<String, Object> entry : entrySet) {
		        	Object value = null;
		        	String key = "";
		        	try {
		    	        key = (String) entry.getKey();
			        	value = entry.getValue();
			        	totalMap.put(key, value);
		        	} catch(Exception e) { log.error(e.getMessage()); }
		        }
			}

			/* ------------------------------------------------------------
			 * Rest Map 객체 데이터 등록
			 * ------------------------------------------------------------ */
			if(Grapes.isNotEmpty(restMap)) {
				Set<Entry<String, Object>> entrySet = restMap.entrySet();
		        for (Entry<String, Object> entry : entrySet) {
		        	Object value = null;
		        	String key = "";
		        	try {
		    	        key = (String) entry.getKey();
			        	value = entry.getValue();
			        	// Rest entries are put last and win on duplicate keys: with title=A in
			        	// modelMap and title=B in restMap, the template sees B.
			        	totalMap.put(key, value);
		        	} catch(Exception e) { log.error(e.getMessage()); }
		        }
			}
			
			/* ------------------------------------------------------------
			 * Template Merge
			 * ------------------------------------------------------------ */
	        StringWriter sw = new StringWriter();
	        // Without execute, template is a name resolved through the configuration's loader, and
	        // a name that is not found throws.
	        if(execute) {
	        	// With execute, template is the template text itself. It is read into its own
	        	// Template, so the shared configuration keeps its directory loader.
	        	tpl = new Template("", new StringReader(template), configuration);
	        } else tpl = configuration.getTemplate(template);
	        // Renders into the in-memory StringWriter; a TemplateException raised by the template
	        // lands in the first catch.
	        tpl.process(totalMap, sw);
            result = sw.getBuffer().toString();
            // Flushing a StringWriter has no effect here, because the text was already taken from
            // its buffer.
            sw.flush();
            
			/* ------------------------------------------------------------
			 * 매개 데이터 전문 변환
			 * ------------------------------------------------------------ */
			ActionContext ct = ActionContext.getContext();
	        // Each rule map gives a regex under "rule" and its replacement under "to". Rules run
	        // in list order, each on the previous rule's output, and null entries are skipped. An
	        // empty result skips the pass entirely.
	        List<Map<String, String>> parseRewrite = ct.getParseRewrite();
	        if(Grapes.isNotEmpty(result) && Grapes.isNotEmpty(parseRewrite)) {
	        	for(Map<String, String> r : parseRewrite) {
	        		if(r == null) continue;
	        		result = result.replaceAll(r.get("rule"), r.get("to"));
	        	}
	        }
	        
	        // Any exception, including one from a rewrite regex, is stored for error() and turned
	        // into a null return.
	        return result;
		} catch(TemplateException te) { this.errorMessage = te.getMessage(); return null; 
		} catch(Exception e) { this.errorMessage = e.getMessage(); return null; }
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String parse(HttpServletRequest request, HttpServletResponse response, String template, Map<String, Object> modelMap, Map<String, Object> restMap) {
		// Defaults execute to false, so template is treated as a template name.
		return this.parse(request, response, template, modelMap, restMap, false);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String parse(String template, Map<String, Object> custom, boolean isString) {
		ActionContext ct = ActionContext.getContext();
		// The ActionContext tool map becomes the model and custom becomes the rest map, so custom
		// keys override tool keys.
		Map<String, Object> modelMap = ct.getParseTool();
		return this.parse(ActionContext.getRequest(), ActionContext.getResponse(), template, modelMap, custom, isString);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String parse(String template, Map<String, Object> custom) {
		// Name-based rendering with the tool map plus the caller's data.
		return this.parse(template, custom, false);
	}

}
