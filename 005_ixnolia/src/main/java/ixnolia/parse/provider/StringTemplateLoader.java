/*
 * Supplies a single fixed template text to Freemarker through the TemplateLoader interface,
 * whatever name is asked for.
 */
package ixnolia.parse.provider;

import freemarker.cache.TemplateLoader;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * TemplateLoader 구현체로 문자열을 Template Result로 생성하기 위해 사용한다.
 * 
 *      
 */
public class StringTemplateLoader implements TemplateLoader {
	
	private String source;
	
	/**
	 * 생성자
	 * @param source String Template Data
	 */
	public StringTemplateLoader(final String source) {
		this.source = source;
		// A null source becomes an empty template instead of a null reader.
		if(source == null) this.source = "";
	}
	
	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void closeTemplateSource(Object templateSource) throws IOException {
		((StringReader) templateSource).close();
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Object findTemplateSource(String source) throws IOException {
		// The requested name is ignored, and a fresh reader over the same text is returned each
		// time.
		return new StringReader(this.source);
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public long getLastModified(Object templateSource) {
		// Reports no modification time, returning 0 for every source.
		return 0;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public Reader getReader(Object templateSource, String encoding) throws IOException {
		// The source object is already the reader, so the encoding argument is not used.
		return (Reader) templateSource;
	}

}
