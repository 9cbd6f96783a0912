/*
 * Quartz job that runs QuartzBuild's scan of the cron table each time its trigger fires. It copies
 * the job data into a map to find the trigger by the name and group stored there, and logs that
 * trigger's fire times when logging is on. Every exception is logged and swallowed, so Quartz
 * never receives a JobExecutionException.
 */
package ixnolia.quartz;

import grapes.Dates;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobScan implements Job {

	private static Logger log = LoggerFactory.getLogger(JobScan.class);
	
	@SuppressWarnings("unchecked")
	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
			Map<String, Object> dataMap = new HashMap<String, Object>();
			JobDataMap jdm = context.getJobDetail().getJobDataMap();
			for(String key: (Set<String>)jdm.keySet()){
				dataMap.put(key, jdm.get(key));
			}
			QuartzBuild.getInstance().Scanning();
			Trigger trigger = context.getScheduler().getTrigger((String)dataMap.get("triggerName"), (String)dataMap.get("triggerGroup"));
			if(QuartzBuild.isLog()){
				log.debug("cronId: "+dataMap.get("cronId")+" lastRun: "+Dates.parseString(trigger.getPreviousFireTime())+" nextRun: "+Dates.parseString(trigger.getNextFireTime()));
				log.debug("// ========================= scan =========================/");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

}
