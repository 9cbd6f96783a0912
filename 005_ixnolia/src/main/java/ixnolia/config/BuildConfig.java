package ixnolia.config;

import java.util.Map;

/**
 * Build配置类
 */
public class BuildConfig extends Config{

	public BuildConfig(Map<String, Object> props) {}
}
