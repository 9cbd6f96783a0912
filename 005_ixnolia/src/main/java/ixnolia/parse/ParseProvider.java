package ixnolia.parse;

import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * JSP Generator Parse 중재자 Interface
 * 
 * @see ixnolia.parse.provider.VelocityProvider
 * @see ixnolia.parse.provider.FreemarkerProvider
 * @see ixnolia.parse.provider.JSTLProvider
 *      
 */
public interface ParseProvider {
	
	/**
	 * Parse 중 에러가 발생하였을 경우 에러 메시지를 반환한다.
	 * @return 에러 메시지
	 */
	public String error();
	
	/**
	 * Parse Engine 설정 (Context 설정 등)
	 * @param config 설정 정보가 담긴 Properties 객체
	 */
	public void configure(Properties config);
	
	/**
	 * Template 데이터를 처리한다.
	 * @param request HTTP Request
	 * @param response HTTP Response
	 * @param template Template Data
	 * @param modelMap Model Data
	 * @param restMap Rest Model Data
	 * @param execute Template Data 제어
	 * @return 처리 결과
	 */
	public String parse(HttpServletRequest request, HttpServletResponse response, String template, Map<String, Object> modelMap, Map<String, Object> restMap, boolean execute);
	
	/**
	 * Template 데이터를 처리한다.
	 * @param request HTTP Request
	 * @param response HTTP Response
	 * @param template Template Data
	 * @param modelMap Model Data
	 * @param restMap Rest Model Data
	 * @return 처리 결과
	 */
	public String parse(HttpServletRequest request, HttpServletResponse response, String template, Map<String, Object> modelMap, Map<String, Object> restMap);
	
	/**
	 * Template 데이터를 처리한다.
	 * @param template Template Data
	 * @param modelMap Model Data
	 * @param execute Template Data 제어
	 * @return 처리 결과
	 */
	public String parse(String template, Map<String, Object> modelMap, boolean execute);
	
	/**
	 * Template 데이터를 처리한다.
	 * @param template Template Data
	 * @param modelMap Model Data
	 * @return 처리 결과
	 */
	public String parse(String template, Map<String, Object> modelMap);

}
