/*
 * Renders JSP pages to text for the ParseProvider contract. The six-argument parse publishes the
 * request's "data" map and the rest map as request attributes. It then includes the page through
 * the request dispatcher into a ServletResponseByteWrapper backed by a byte buffer, reads the
 * buffer as the result and applies the ActionContext rewrite rules. Raw template text is first
 * written to a temporary JSP under the result path and deleted afterwards. configure sets the
 * import header and the result path that parse builds its paths from; failures set errorMessage
 * and return null.
 */
package ixnolia.parse.provider;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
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
 * - JSP EL & JSTL Processing
 * </pre>
 * 
 * @see ixnolia.parse.provider.ServletResponseByteWrapper#ServletResponseByteWrapper(HttpServletResponse, ByteArrayOutputStream)
 *      
 */
public class JSTLProvider implements ParseProvider {
	
	/**
	 * Logger
	 */
	private static Logger log = LoggerFactory.getLogger(JSTLProvider.class);
	
	/**
	 * Error Message
	 */
	private String errorMessage = "";
		
	/**
	 * jstl.template.import
	 */
	private String templateImport = "";
	
	/**
	 * resource.result.path
	 */
	private String resultPath = "";
		
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String error() {
		// Returns the message of the last failure; successful calls leave it unchanged.
		return this.errorMessage;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void configure(Properties config) {
		try {
			// Each field becomes null if its key is absent from config. templateImport is put in
			// front of raw template text, and resultPath is put in front of every dispatcher path.
			this.templateImport = config.getProperty("jstl.template.import");
			this.resultPath = config.getProperty("resource.result.path");
		} catch(Exception e) {
			System.err.println(e.getMessage());
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String parse(HttpServletRequest request, HttpServletResponse response, String template, Map<String, Object> modelMap, final Map<String, Object> restMap, boolean execute) {
		try {
			String result = "";
			
			/* ------------------------------------------------------------
			 * Request Model Map 객체 데이터 확장
			 * ------------------------------------------------------------ */
			if(Grapes.isNotEmpty(request)) {
				// Entries are copied onto the request as attributes, so the included JSP reaches
				// them by name.
				Map<String, Object> userData = (Map<String, Object>) request.getAttribute("data");
				if(Grapes.isNotEmpty(userData)) {
					Set<Entry<String, Object>> entrySet = userData.entrySet();
			        for (Entry<String, Object> entry : entrySet) {
			        	Object value = null;
			        	String key = "";
						try {
							key = (String) entry.getKey();
				        	value = entry.getValue();
				        	request.setAttribute(key, value);
						} catch(Exception e) { log.error(e.getMessage()); }
					}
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
			        	// Rest entries are set after the data entries and replace any attribute
			        	// with the same name.
			        	if(request != null) request.setAttribute(key, value);
		        	} catch(Exception e) { log.error(e.getMessage()); }
		    	}
			}
			
			/* ------------------------------------------------------------
			 * Template 내용이 직접 넘어온 경우 파일 생성 후 설정한다.
			 * ------------------------------------------------------------ */
			if(execute) {
				// The relative temp name is built as /temp/<current
				// millis>_<Grapes.random(5)>.jsp.
				String tp = new StringBuilder("/temp/").append(Dates.getTimeMillis()).append("_").append(Grapes.random(5)).append(".jsp").toString();
				// The absolute file path is the ActionContext real path, then resultPath, then tp;
				// the dispatcher path below uses only resultPath plus tp.
				String rtp = new StringBuilder(String.valueOf(ActionContext.getContext().getRealPath())).append(this.resultPath).append(tp).toString();
				String charset = ActionContext.getContext().getCharset();
				StringBuffer sb = new StringBuffer(this.templateImport);
				sb.append(template);
				// On success, template switches to the relative temp path, so the include below
				// runs the written file; on failure, only a log line is written.
				boolean result2 = Files.writeFile(rtp, sb.toString(), charset);
				if(result2) template = tp;
				else log.error("JSTL temp file write error.");
			}
			
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // The wrapper sends output from both getOutputStream and getWriter into baos instead
	        // of the real response.
	        ServletResponseByteWrapper rw = new ServletResponseByteWrapper(response, baos);
	        
			try {
			// The include runs the JSP with the current request and its attributes; with
			// resultPath /r and template /temp/1_x.jsp the path is /r/temp/1_x.jsp.
			request.getRequestDispatcher(new StringBuilder(String.valueOf(this.resultPath)).append(template).toString()).include(request, rw);
			// Needed before reading baos: text written through the wrapper's PrintWriter sits in
			// its buffer until it is flushed.
			rw.flush();
			// Decodes with the platform default charset, the same one the wrapper's writer encodes
			// with.
			result = baos.toString();
			baos.close();
			} finally {
			
			/* ------------------------------------------------------------
			 * Template 내용이 직접 넘어온 경우 생성한 Template Result 파일을 삭제한다. (Destroy)
			 * ------------------------------------------------------------ */
			if(execute) {
				String rtp = new StringBuilder(String.valueOf(ActionContext.getContext().getRealPath())).append(this.resultPath).append(template).toString();
				// Runs in finally, so the temp JSP is removed even when the include throws.
				Files.delete(rtp);
			}
			}
			
			/* ------------------------------------------------------------
			 * 매개 데이터 전문 변환
			 * ------------------------------------------------------------ */
			ActionContext ct = ActionContext.getContext();
	        List<Map<String, String>> parseRewrite = ct.getParseRewrite();
	        // Rules apply only to a non-empty result. Each map's "rule" regex is replaced with its
	        // "to" text, in list order, and null maps are skipped.
	        if(Grapes.isNotEmpty(result) && Grapes.isNotEmpty(parseRewrite)) {
	        	for(Map<String, String> r : parseRewrite) {
	        		if(r == null) continue;
	        		result = result.replaceAll(r.get("rule"), r.get("to"));
	        	}
	        }
	        
			// ServletException, IOException and any other exception all record their message and
			// yield null.
			return result;
		} catch(ServletException se) { this.errorMessage = se.getMessage(); return null;
		} catch(IOException ie) { this.errorMessage = ie.getMessage(); return null; 
		} catch(Exception e) { this.errorMessage = e.getMessage(); return null; }
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String parse(HttpServletRequest request, HttpServletResponse response, String template, Map<String, Object> modelMap, Map<String, Object> restMap) {
		// Defaults execute to false, so template is a path under resultPath.
		return this.parse(request, response, template, modelMap, restMap, false);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String parse(String template, Map<String, Object> custom, boolean isString) {
		ActionContext ct = ActionContext.getContext();
		Map<String, Object> modelMap = ct.getParseTool();		
		// custom becomes the rest map, so its entries are published as request attributes before
		// the include.
		return this.parse(ActionContext.getRequest(), ActionContext.getResponse(), template, modelMap, custom, isString);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String parse(String template, Map<String, Object> custom) {
		// Path-based rendering with the tool map plus the caller's data.
		return this.parse(template, custom, false);
	}

}
