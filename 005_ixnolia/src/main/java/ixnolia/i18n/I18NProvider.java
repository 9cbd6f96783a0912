package ixnolia.i18n;

import java.util.Locale;
import java.util.Map;

/**
 * 국제화 처리를 위한 Provider Interface
 * 
 * @see ixnolia.i18n.provider.ProperProvider
 * @see ixnolia.i18n.provider.ProperXMLProvider
 *      
 */
public interface I18NProvider {

	/**
	 * I18N Provider 설정
	 * @param config config.properties 파일 위치
	 * @param lang 언어축약자명
	 * @param section 로케일
	 */
	public void configure(String config, String lang, Locale section);
	
	/**
	 * I18N Provider 설정 Overload
	 * 
	 * @param source 언어팩 파일 위치
	 * @param section 로케일
	 */
	public void configure(String source, Locale section);
	
	/**
	 * KEY에 연결되는 VALUE 반환
	 * @param key KEY값
	 * @return KEY값에 연결되는 VALUE
	 */
	public String getValue(String key);
	
	/**
	 * KEY에 연결되는 VALUE 반환, MessageFormat 기능 포함
	 * @param key KEY값
	 * @param args VALUE와 동적으로 대체할 값
	 * @return KEY값에 연결되는 VALUE
	 */
	public String getValue(String key, Object... args);
	
	/**
	 * KEY에 연결되는 VALUE 반환, Parser 기능 포함
	 * @param key KEY값
	 * @param data VALUE와 치환할 MapData 값
	 * @return KEY값에 연결되는 VALUE
	 */
	public String getValue(String key, Map<String, Object> data);
	
	/**
	 * Provider 설정 여부 확인
	 * @return 설정 여부
	 */
	public boolean isFlag();

}
