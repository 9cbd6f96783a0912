/*
 * Wraps a grapes.Proper message table behind I18NProvider. A configure call builds the Proper, and
 * each getValue call reads from it; while no Proper exists, getValue returns the key unchanged.
 * The map overload fills {name} placeholders after the lookup, and isFlag reports whether a Proper
 * has been built.
 */
package ixnolia.i18n.provider;

import grapes.Grapes;
import grapes.Proper;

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
 * I18N Interface Proper Provider
 * 
 * - grapes.Proper 를 사용한 I18N 처리를 담당
 * </pre>
 * 
 *      
 */
public class ProperProvider implements I18NProvider, Serializable {
	
	/**
	 * Logger
	 */
	private static Logger log = LoggerFactory.getLogger(ProperProvider.class);
	
	private static final long serialVersionUID = 1L;
			
	/**
	 * grapes.Proper I18N 객체 모듈
	 */
	private Proper proper = null;
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void configure(String config, String lang, Locale section) {
		try {
			// If the constructor throws, the error is only logged and proper keeps its earlier
			// value, so a provider that was never configured keeps echoing keys.
			proper = new Proper(config, lang, section);
		} catch(Exception e) { log.error(e.getMessage()); }
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void configure(String source, Locale section) {
		// Unlike the three-argument form, this form does not catch, so constructor exceptions
		// reach the caller.
		proper = new Proper(source, section);		
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getValue(String key) {
		if(proper != null) return proper.getValue(key);
		return key;
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getValue(String key, Object... args) {
		if(proper != null) return proper.getValue(key, args);
		return key;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public String getValue(String key, Map<String, Object> data) {
		if(proper != null) {
			String value = proper.getValue(key);
			boolean flag = (Grapes.isNotEmpty(value) && Grapes.isNotEmpty(data));
			if(flag) {
				Set<String> names = data.keySet();
				for(String name : names) {
					// Each {name} becomes String.valueOf its value, quoted so that $ and \ stay
					// literal. For the value "Hi {user}" with user=Kim the result is "Hi Kim", and
					// a null value becomes "null".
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
		// True once any configure call has finished building a Proper.
		if(proper != null) return true;
		return false;
	}

}
