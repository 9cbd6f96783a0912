/*
 * Runs a subclass's job body inside bookkeeping on the cron and cron_log tables each time Quartz
 * fires it. It copies the Quartz job data into a plain map and loads the cron row named by
 * "cronId", but only while that row has status 0. It marks the row running, writes a log row,
 * calls the map-based execute, and then closes the log row. Last, it stores the new run count and
 * the trigger's previous and next fire times on the row. Each call opens its own data access
 * handle and closes it before returning.
 */
package ixnolia.quartz;

import fire.FireAccess;
import fire.FireBuild;

import grapes.Dates;
import grapes.Grapes;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import ixnolia.entity.Cron;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class JobImpl implements Jobx,Job{
	
	private static Logger log = LoggerFactory.getLogger(JobImpl.class);
	private static String prefix = FireAccess.CONFIG_PREFIX;
	
	@Override
	abstract public void execute(Map<String, Object> dataMap);
	
	@SuppressWarnings("unchecked")
	public void execute(JobExecutionContext context) throws JobExecutionException {
		FireAccess access = null;
		// A configured source name picks that data source, otherwise the default one is used, the
		// same choice QuartzBuild makes.
		if(Grapes.isEmpty(QuartzBuild.getSource())){
			access = FireBuild.getInstance().getAccess();
		}else{
			access = FireBuild.getInstance().getAccess(QuartzBuild.getSource());
		}
		// Copying into a HashMap lets the row's name, impl and params be added for the subclass
		// without changing the stored JobDataMap.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		JobDataMap jdm =  context.getJobDetail().getJobDataMap();
		for(String key: (Set<String>)jdm.keySet()){
			dataMap.put(key, jdm.get(key));
		}
		Long status = new Long(0);
		// Only status 0 matches, so a row already running (1), finished (2) or removed by unJob
		// (3) is skipped without a log entry.
		Cron job = (Cron)access.createSQL("select * from "+prefix+"cron where status=0 and id=:id").setParameter("id", dataMap.get("cronId")).unlist(Cron.class);
		if(job==null){
			// This return is outside the try, so the handle must be closed here.
			access.close();
			return;
		}
		// This is the run count after this run, for example stat 4 gives 5.
		status = job.getStat()+1L;
		dataMap.put("cronName", job.getName());
		dataMap.put("cronImpl", job.getImpl());
		dataMap.put("cronParam", job.getParamMap());
		// The log id is taken before the try so the catch block can mark the same log row failed.
		String uuid = access.getId("cronLog");
		try {
			// The row is held at status 1 while the subclass runs. The success path rewrites it
			// to 0 or 2, and the failure path returns it to 0.
			access.createSQL("update "+prefix+"cron set status=1 where id=:id").setParameter("id",dataMap.get("cronId")).executeUpdate();
			access.createSQL("insert into "+prefix+"cron_log(id, cron_id, cron_name, cron_impl, status, start_time) values (:id, :cronId, :cronName, :cronImpl, :status, :time)")
			.setParameter("id",uuid).setParameter("cronId", job.getId())
			.setParameter("cronName", job.getName()).setParameter("cronImpl", job.getImpl())
			.setParameter("status", 1).setParameter("time", Dates.getTimeMillis())
			.executeUpdate();
			// ---------------------------------------------------
			this.execute(dataMap);
			// ---------------------------------------------------
			access.createSQL("update "+prefix+"cron_log set status=0, end_time=:time where id=:id")
			.setParameter("id", uuid).setParameter("time", Dates.getTimeMillis())
			.executeUpdate();
			StringBuffer sb = new StringBuffer("update "+prefix+"cron set stat="+status);
			// The trigger name and group were put in the job data by QuartzBuild.schedule.
			Trigger trigger = context.getScheduler().getTrigger((String)dataMap.get("triggerName") , (String)dataMap.get("triggerGroup"));
			Date lastRun = trigger.getPreviousFireTime();
			Date nextRun = trigger.getNextFireTime();
			if(lastRun!=null){
				sb.append(", last_run="+Dates.parseLong(lastRun));
			}else{
				sb.append(", last_run=null");
			}
			// The row stays schedulable only while runs remain, for example count 5 and status 5
			// give status 2 and next_run null even if the trigger would fire again.
			if(nextRun!=null && status<job.getCount()){
				sb.append(", status=0, next_run="+Dates.parseLong(nextRun));
			}else{
				// Cleared so the debug line below shows no next run.
				nextRun = null;
				sb.append(", status=2, next_run=null");
			}
			sb.append(" where id=:id");
			access.createSQL(sb.toString()).setParameter("id", job.getId()).executeUpdate();
			if(QuartzBuild.isLog()){
				log.debug("// ---------------------------------------------------/");
				log.debug("cronId: "+dataMap.get("cronId")+" count: "+status+"/"+job.getCount()+" lastRun: "+Dates.parseString(lastRun)+" nextRun: "+Dates.parseString(nextRun));
				log.debug("// ---------------------------------------------------/");
			}
		} catch (Exception e) {
			// On failure the log row gets status 2 and the message. The cron row returns to
			// status 0, and nothing is rethrown to Quartz.
			log.error(e.getMessage(), e);
			// Nested so a failure while recording the error is logged and does not leave the outer
			// handler.
			try {
				access.createSQL("update "+prefix+"cron set status=0 where id=:id").setParameter("id", job.getId()).executeUpdate();
				access.createSQL("update "+prefix+"cron_log set status=2, end_time=:time, info=:info where id=:id")
				.setParameter("id", uuid).setParameter("info", e.getMessage())
				.setParameter("time", Dates.getTimeMillis())
				.executeUpdate();
			} catch (Exception e1) {
				log.error(e1.getMessage(), e1);
			}
		}finally{
			access.close();
			access = null;
		}
	}

}
