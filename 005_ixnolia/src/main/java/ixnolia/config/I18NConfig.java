/*
 * Builds and caches one I18N provider per file pattern: the default pattern, or an app-prefixed
 * pattern when an app name is given. A failed setup logs the error and returns null without
 * caching it.
 */
package ixnolia.config;

import grapes.Grapes;
import grapes.cache.Cache;

import java.util.Locale;

import ixnolia.i18n.I18NProvider;
import ixnolia.i18n.provider.ProperProvider;
import ixnolia.i18n.provider.ProperXMLProvider;

public class I18NConfig extends Config {

	private static String APP_FILE = "app-i18n*.xml";
	private static String DEFAULT_FILE = "i18n*.xml";

	public static I18NConfig getInstance() {
		return I18NConfigHolder.instance;
	}

	private static class I18NConfigHolder {

		private static I18NConfig instance = new I18NConfig();
	}

	private I18NConfig() {
		super();
	}

	public I18NProvider getI18NProvider(String app, Locale locale) {
		String prefix = "ixnolia";
		String i18nFile = DEFAULT_FILE;

		if (Grapes.isNotEmpty(app)) {
			prefix = "app";
			i18nFile = app + APP_FILE;
		}
		// The locale is not part of the key, so once a provider is cached it is returned for any
		// locale.
		String cacheKey = Cache.getKey(prefix, "i18n", i18nFile);
		I18NProvider provider = (I18NProvider) cache.getData(cacheKey);
		if (provider != null) {
			return provider;
		}
		try {
			// Both patterns end in ".xml", so the XML provider is the one built here.
			if (Grapes.endsWithIgnoreCase(i18nFile, ".xml")) {
				provider = new ProperXMLProvider();
			} else {
				provider = new ProperProvider();
			}
			provider.configure(i18nFile, locale);
			cache.addData(cacheKey, provider);
		} catch (Exception e) {
			logger.error(e.getMessage());
			provider = null;
		}
		return provider;
	}

}
