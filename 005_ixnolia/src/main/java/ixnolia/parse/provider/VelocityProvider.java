/*
 * Renders Velocity templates for the ParseProvider contract. configure builds and initialises one
 * VelocityEngine from the velocity.-prefixed properties and the template path. The six-argument
 * parse fills a new VelocityContext from the request's "data" attribute, the model map and the
 * rest map, in that order. It then evaluates raw template text or merges a named template, and
 * finally applies the ActionContext rewrite rules. The shorter overloads fill in the request,
 * response and tool map from ActionContext. Failures set errorMessage, which error() returns, and
 * give a null result.
 */
package ixnolia.parse.provider;

import grapes.Grapes;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ixnolia.action.ActionContext;
import ixnolia.parse.ParseProvider;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.log.NullLogChute;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * JSP Generator ParseProvider
 * 
 * - Velocity Template Processing
 * </pre>
 * 
 * @see org.apache.velocity.app.VelocityEngine#init(Properties)
 *      
 */
public class VelocityProvider implements ParseProvider {
	
	/**
	 * Logger
	 */
	private static Logger log = LoggerFactory.getLogger(VelocityProvider.class);
	
	/**
	 * Velocity Template Engine 객체
	 */
	private VelocityEngine engine = null;
	
	/**
	 * Error Message
	 */
	private String errorMessage = "";
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String error() {
		// Returns the last stored failure message; successes do not reset it.
		return this.errorMessage;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void configure(Properties config) {
		try {
			// resource.loader.path is copied into file.resource.loader.path, so getTemplate names
			// resolve against that directory.
			String path = config.getProperty("resource.loader.path");
			// The engine's other properties come from the velocity.-prefixed entries through
			// Grapes.properStart.
			Properties proper = Grapes.properStart(config, "velocity.", "");
			proper.setProperty("file.resource.loader.path", path);
			
			engine = new VelocityEngine();
			// Set before init, so the engine starts with NullLogChute, which discards Velocity's
			// own log output.
			engine.setProperty(RuntimeConstants.RUNTIME_LOG_LOGSYSTEM, new NullLogChute());
			// init reads the merged properties; afterwards the engine is shared by every parse
			// call on this provider.
			engine.init(proper);
		} catch(Exception e) {
			// A failure is logged and kept for error(), and engine may be left uninitialised.
			this.errorMessage = e.getMessage();
			log.error("Velocity engine configuration failed: " + e.getMessage(), e);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String parse(HttpServletRequest request, HttpServletResponse response, String template, Map<String, Object> modelMap, Map<String, Object> restMap, boolean execute) {
		/* ------------------------------------------------------------
		 * Velocity Template Engine 생성 및 유효성 검사
		 * ------------------------------------------------------------ */
		if(engine == null) engine = new VelocityEngine();;
		
		/* ------------------------------------------------------------
		 * Template 모델데이터와 커스텀 데이터 합치기
		 * ------------------------------------------------------------ */
		try {
			String result = "";
			Template tpl = null;
			// A new context is created for each call, so values from one render are not seen by
			// the next.
			VelocityContext context = new VelocityContext();
			
			/* ------------------------------------------------------------
			 * Request Model Map 객체 데이터 확장
			 * ------------------------------------------------------------ */
			if(Grapes.isNotEmpty(request)) {
				// The request's "data" map is added first and can be overridden by model and rest
				// entries.
				Map<String, Object> userData = (Map<String, Object>) request.getAttribute("data");
				if(Grapes.isNotEmpty(userData)) {
					Set<Entry<String, Object>> entrySet = userData.entrySet();
			        for (Entry<String, Object> entry : entrySet) {
			        	Object value = null;
			        	String key = "";
		        		try {
		    	        	key = (String) entry.getKey();
				        	value = entry.getValue();
				        	// A failing entry is logged and skipped, and the loop continues with
				        	// the next one.
				        	context.put(key, value);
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
	        			// Model entries overwrite data entries that have the same key.
	        			context.put(key, value);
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
			        	// Rest entries are put last: with title=A in modelMap and title=B in
			        	// restMap, the template sees B.
			        	context.put(key, value);
	        		} catch(Exception e) { log.error(e.getMessage()); }
		        }
			}
			
			/* ------------------------------------------------------------
			 * Template Merge
			 * ------------------------------------------------------------ */
	        StringWriter sw = new StringWriter();
	        // With execute, template is the template text itself and is evaluated directly;
	        // "mystring" is only the log tag used in Velocity's messages.
	        if(execute) engine.evaluate(context, sw, "mystring", template);
	        else {
	        	// Otherwise template is a resource name loaded by the engine's resource loader,
	        	// which throws ResourceNotFoundException if it is absent.
	        	tpl = engine.getTemplate(template);
                tpl.merge(context, sw);
	        }
	        
            result = sw.getBuffer().toString();
            // Flushing a StringWriter has no effect, because the text was already read from its
            // buffer.
            sw.flush();
            
			/* ------------------------------------------------------------
			 * 매개 데이터 전문 변환
			 * ------------------------------------------------------------ */
			ActionContext ct = ActionContext.getContext();
	        // Each non-null rule map replaces matches of its "rule" regex with its "to" text, in
	        // list order; an empty result skips this step.
	        List<Map<String, String>> parseRewrite = ct.getParseRewrite();
	        if(Grapes.isNotEmpty(result) && Grapes.isNotEmpty(parseRewrite)) {
	        	for(Map<String, String> r : parseRewrite) {
	        		if(r == null) continue;
	        		result = result.replaceAll(r.get("rule"), r.get("to"));
	        	}
	        }
	        
	        // A missing resource, a template syntax error, a method in the template that throws,
	        // or any other exception all store the message for error() and return null.
	        return result;
		} catch (ResourceNotFoundException rnfe) { this.errorMessage = rnfe.getMessage(); return null;
		} catch (ParseErrorException pee) { this.errorMessage = pee.getMessage(); return null;
		} catch (MethodInvocationException mie) { this.errorMessage = mie.getMessage(); return null;
		} catch(Exception e) { this.errorMessage = e.getMessage(); return null; }
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String parse(HttpServletRequest request, HttpServletResponse response, String template, Map<String, Object> modelMap, Map<String, Object> restMap) {
		// Defaults execute to false, so template is treated as a resource name.
		return this.parse(request, response, template, modelMap, restMap, false);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String parse(String template, Map<String, Object> custom, boolean isString) {
		ActionContext ct = ActionContext.getContext();
		// The ActionContext tool map becomes the model and custom becomes the rest map, so custom
		// keys win over tool keys.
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
