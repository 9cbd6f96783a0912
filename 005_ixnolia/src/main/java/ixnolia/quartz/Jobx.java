/*
 * Contract for job bodies that receive the job data as a plain map.
 */
package ixnolia.quartz;

import java.util.Map;

public interface Jobx {

	public void execute(Map<String, Object> dataMap);
}
