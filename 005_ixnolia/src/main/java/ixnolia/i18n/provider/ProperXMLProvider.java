/*
 * Same contract as the properties-based provider, but backed by grapes.ProperXML. Configure sets
 * the single properXML field, and getValue reads through it, returning the key itself while the
 * field is null. isFlag tells callers whether that field is set.
 */
package ixnolia.i18n.provider;

import grapes.Grapes;
import grapes.ProperXML;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import ixnolia.i18n.I18NProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * I18N Interface Proper XML Provider
 * 
 * - grapes.ProperXML 를 사용한 I18N 처리를 담당
 * </pre>
 * 
 *      
 */
public class ProperXMLProvider implements I18NProvider, Serializable {
	
	/**
	 * Logger
	 */
	private static Logger log = LoggerFactory.getLogger(ProperXMLProvider.class);
	
	private static final long serialVersionUID = 1L;
			
	/**
	 * grapes.ProperXML I18N 객체 모듈
	 */
	private ProperXML properXML = null;
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void configure(String config, String lang, Locale section) {
		try {
			// A constructor failure is logged and not rethrown, so properXML keeps whatever it
			// held before.
			properXML = new ProperXML(config, lang, section);
		} catch(Exception e) { log.error(e.getMessage()); }
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void configure(String source, Locale section) {
		// There is no catch here, so a failing ProperXML constructor throws to the caller.
		properXML = new ProperXML(source, section);		
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getValue(String key) {
		if(properXML != null) return properXML.getValue(key);
		return key;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getValue(String key, Object... args) {
		if(properXML != null) return properXML.getValue(key, args);
		return key;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getValue(String key, Map<String, Object> data) {
		if(properXML != null) {
			String value = properXML.getValue(key);
			// Substitution runs only when both the looked-up text and the data map pass
			// Grapes.isNotEmpty; otherwise the raw value is returned.
			boolean flag = (Grapes.isNotEmpty(value) && Grapes.isNotEmpty(data));
			if(flag) {
				Set<String> names = data.keySet();
				for(String name : names) {
					// Keys are applied in the map's iteration order; the value "{a}-{b}" with a=1
					// and b=2 becomes "1-2".
					value = value.replaceAll("\\{" + name + "\\}", Matcher.quoteReplacement(String.valueOf(data.get(name))));
				}
			}
			return value;
		} else return key;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFlag() {
		if(properXML != null) return true;
		return false;
	}

}
