/*
 * Lazily created singleton that owns the Quartz scheduler and one long-lived data access handle to
 * the cron table. The constructor reads the Quartz config, registers a scanning job on a
 * configured cron expression and starts the scheduler. Each scan marks expired rows finished, then
 * takes every row with status 0 and scanned 0, flags it scanned and passes it to schedule.
 * schedule builds a one-shot, repeating or cron trigger and adds or replaces a Quartz job whose
 * data points back at the row. unJob removes a row's job, and shutdown stops the scheduler and
 * clears scanned flags so the next start schedules those rows again.
 */
package ixnolia.quartz;

import fire.FireAccess;
import fire.FireBuild;

import grapes.Dates;
import grapes.Grapes;

import java.util.List;
import java.util.Map;

import ixnolia.config.QuartzConfig;
import ixnolia.entity.Cron;

import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuartzBuild {

	private static Logger log = LoggerFactory.getLogger(QuartzBuild.class);
	/**
	 * These names serve as the scanning job's own job and trigger names and as suffixes for every
	 * per-row job and trigger.
	 */
	private static String JOB = "Job";
	private static String GROUP = "Group";
	private static String TRIGGER = "Trigger";
	private static String prefix = FireAccess.CONFIG_PREFIX;
	/**
	 * Set only in the constructor; JobImpl reads it statically to open the same data source.
	 */
	private static String source;

	public static String getSource(){
		return source;
	}
	
	private static boolean logEnabled;

	public static boolean isLog() {
		return logEnabled;
	}

	//holder
    private static class QuartzBuildHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the constructor runs
         * once and only when first needed.
         */
        private static QuartzBuild INSTANCE = new QuartzBuild();
    }
	
	public static QuartzBuild getInstance(){
        return QuartzBuildHolder.INSTANCE;
    }
	
	private FireAccess access = null;
	private Scheduler scheduler = null;

	private QuartzBuild() {
		FireBuild fireBuild = FireBuild.getInstance();
		log.info("Quartz Build.");
		SchedulerFactory sf = null;
		try {
			QuartzConfig config = QuartzConfig.getInstance();
			Map props = config.getProps();
			// The job class for the scanning job comes from config, not from a fixed type.
			Class<?> clazz = Grapes.getClazz((String)props.get("ixnolia.quartz.scanning"));
			source = (String)props.get("ixnolia.quartz.source");
			logEnabled = Grapes.isBoolean((String)props.get("ixnolia.quartz.log"),true);
			if(Grapes.isEmpty(getSource())){
				access = fireBuild.getAccess();
			}else{
				access = fireBuild.getAccess(getSource());
			}
			sf = new StdSchedulerFactory();
			scheduler = sf.getScheduler();
			// quartzScanning
			CronTrigger trigger = new CronTrigger(TRIGGER,GROUP,JOB,GROUP,(String)props.get("ixnolia.quartz.expression"));
			JobDataMap dataMap = new JobDataMap();
			// "0" marks the scanning job; JobScan only logs it.
			dataMap.put("cronId", "0");
			dataMap.put("triggerName", TRIGGER);
			dataMap.put("triggerGroup", GROUP);
			// ------------------------------------------
			StringBuffer logs = new StringBuffer();
			// When the job already exists only its trigger is replaced, and the job's class and
			// data stay as first registered.
			if (scheduler.getJobDetail(JOB, GROUP) != null) {
				scheduler.rescheduleJob(TRIGGER, GROUP, trigger);
				logs.append("rescheduleJob");
			} else {
				JobDetail detail = new JobDetail(JOB, GROUP, clazz);
				detail.setJobDataMap(dataMap);
				scheduler.addJob(detail, true);
				scheduler.scheduleJob(trigger);
				logs.append("new JobDetail");
			}
			// ------------------------------------------
			if(isLog()){
				log.debug(logs.toString()+"[name: "+JOB+" group: "+GROUP+" impl: "+clazz.getName()+" expression: "+trigger.getCronExpression()+"]");
			}
			// start is skipped on a scheduler that is already shut down.
			if(!scheduler.isShutdown()){
				scheduler.start();
				log.info("scheduler start.");
			}
        } catch (Exception e) {
            // Errors are only logged, so the singleton still exists with whatever fields were set
            // before the failure.
            log.error(e.getMessage(), e);
        }
	}
	
	@SuppressWarnings("unchecked")
	private boolean schedule(Cron job){
		try {
			Class<?> clazz = Grapes.getClazz(job.getImpl());
			// Jobs are keyed by the impl's simple class name and the row id plus group, so each
			// row has its own Quartz job, and only the same row reschedules it.
			String name = clazz.getSimpleName() + job.getId();
			String group = job.getGroup();
			Trigger trigger = null;
			// A SimpleTrigger given no repeat count fires once, at the row's time or now.
			if("time".equals(job.getMode())){//time
				SimpleTrigger strigger = new SimpleTrigger();
				strigger.setName(name+TRIGGER);
				strigger.setGroup(group+GROUP);
				strigger.setJobName(name+JOB);
				strigger.setJobGroup(group+GROUP);
				if(Grapes.isNotEmpty(job.getTime())){
					strigger.setStartTime(Dates.parseDate(job.getTime()));
				}else{
					strigger.setStartTime(Dates.getTime());
				}
				trigger = strigger;
			}else if("loop".equals(job.getMode())){//loop
				SimpleTrigger strigger = new SimpleTrigger();
				strigger.setName(name+TRIGGER);
				strigger.setGroup(group+GROUP);
				strigger.setJobName(name+JOB);
				strigger.setJobGroup(group+GROUP);
				int interval = 1;
				int count = 1;
				// Interval is in minutes and both values fall back to 1; interval 5 and count 3
				// repeat every 300000 ms with repeat count 2, giving 3 fires.
				if(job.getInterval().intValue()>0) interval = job.getInterval();
				if(job.getCount().intValue()>0) count = job.getCount();
				strigger.setRepeatInterval(interval*60L*1000L);
				strigger.setRepeatCount(count-1);
				if(Grapes.isNotEmpty(job.getStartTime())){
					strigger.setStartTime(Dates.parseDate(job.getStartTime()));
				}else{
					strigger.setStartTime(Dates.getTime());
				}
				if(Grapes.isNotEmpty(job.getEndTime())){
					strigger.setEndTime(Dates.parseDate(job.getEndTime()));
				}
				trigger = strigger;
			}else{//cron
				CronTrigger ctrigger;
				// A stored expression is used as is; otherwise one is built from the minute, hour,
				// day and weekday fields.
				String expression = job.getExpression();
				if(Grapes.isEmpty(expression)){
					// The seconds field is fixed at "0", and month is always "*". For example,
					// minute "0", hour "8", day empty and weekday "MON" give "0 0 8 ? * MON".
					StringBuffer sb = new StringBuffer("0");
					sb.append(" "+(Grapes.isEmpty(job.getMinute())?"*":job.getMinute()));//minute
					sb.append(" "+(Grapes.isEmpty(job.getHour())?"*":job.getHour()));//hour
					// Quartz needs one of day-of-month and day-of-week to be "?", so day becomes
					// "?" when only a weekday is set and "*" when neither is.
					sb.append(" "+(Grapes.isEmpty(job.getDay())?(Grapes.isEmpty(job.getWeekday())?"*":"?"):job.getDay()));//day of month
					sb.append(" *");//month
					sb.append(" "+(Grapes.isEmpty(job.getWeekday())?"?":job.getWeekday()));//day of week
					expression = sb.toString();
				}
				ctrigger = new CronTrigger(name+TRIGGER,group+GROUP,name+JOB,group+GROUP,expression);
				if(Grapes.isNotEmpty(job.getStartTime())){
					ctrigger.setStartTime(Dates.parseDate(job.getStartTime()));
				}
				if(Grapes.isNotEmpty(job.getEndTime())){
					ctrigger.setEndTime(Dates.parseDate(job.getEndTime()));
				}
				trigger = ctrigger;
			}
			//----------------------
            JobDataMap dataMap = new JobDataMap();
    		// JobImpl uses these three keys to find the row and to read this trigger's fire times.
    		dataMap.put("cronId", job.getId());
    		dataMap.put("triggerName", trigger.getName());
    		dataMap.put("triggerGroup", trigger.getGroup());
			//----------------------
            StringBuffer logs = new StringBuffer();
			// For an existing job only the trigger is swapped; the data map set on first
			// registration is kept.
			if (scheduler.getJobDetail(name+JOB, group+GROUP)!=null) {
				scheduler.rescheduleJob(name+TRIGGER, group+GROUP, trigger);
				logs.append("rescheduleJob");
			} else {
				JobDetail detail = new JobDetail(name+JOB, group+GROUP, clazz);
				detail.setJobDataMap(dataMap);
				scheduler.addJob(detail, true);
				scheduler.scheduleJob(trigger);
				logs.append("new JobDetail");
			}
			//----------------------
			if(isLog()){
				log.debug("// ---------------------------------------------------/");
				log.debug(logs.toString()+"[name: "+name+" group: "+group+" impl: "+clazz.getName()+"]");
				log.debug("cronId: "+job.getId()+" count: "+job.getCount()+" startTime: "+Dates.parseString(trigger.getStartTime())+" endTime: "+Dates.parseString(trigger.getEndTime()));
				log.debug("// ---------------------------------------------------/");
			}
			//----------------------
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Scanning ignores this result.
			return false;
		}
		return true;
	}
	
	public void shutdown(){
		try {
			if (scheduler!=null && !scheduler.isShutdown()) {
				// shutdown(true) waits for running jobs to end before the rows are reset.
				scheduler.shutdown(true);
				scheduler = null;
				// Rows left waiting or running are set back to status 0 and unflagged, so the next
				// scan schedules them again.
				access.executeUpdate("update "+prefix+"cron set status=0, scanned=0 where (status=0 or status=1) and scanned=1");
				log.info("scheduler shutdown.");
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}finally{
			if(access!=null)access.close();
			access = null;
		}
	}
	/**
	 * Builds the same job and trigger names as schedule to find the row's Quartz job; with
	 * updateScanned the row gets status 3, which keeps every later scan from picking it up.
	 */
	public boolean unJob(Cron job,boolean updateScanned){
		try {
			Class<?> clazz = Grapes.getClazz(job.getImpl());
			String name = clazz.getSimpleName() + job.getId();
			String group = job.getGroup();
			scheduler.unscheduleJob(name+TRIGGER, group+GROUP);
			scheduler.deleteJob(name+JOB, group+GROUP);
			if(updateScanned)access.createSQL("update "+prefix+"cron set status=3, scanned=0 where id=:id").setParameter("id", job.getId()).executeUpdate();
			if(QuartzBuild.isLog()){
				log.debug("// ---------------------------------------------------/");
				log.debug("unscheduleJob[cronId: "+job.getId()+" name: "+name+" group: "+group+" impl: "+clazz.getName()+"]");
				log.debug("// ---------------------------------------------------/");
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return false;
		}
		return true;
	}
	/**
	 * Defaults to also marking the row removed in the table.
	 */
	public boolean unJob(Cron job){
		return unJob(job,true);
	}
	
	@SuppressWarnings("unchecked")
	public void Scanning(){
		try {
			// Rows whose runs are used up or whose time or end time has passed are finished first,
			// for example stat 5 with count 5 becomes status 2.
			access.createSQL("update "+prefix+"cron set status=2, next_run=null where status=0 and (stat>=count or (time is not null and time<:time) or (end_time is not null and end_time<:time))").setParameter("time", Dates.getTimeMillis()).executeUpdate();
			List<Cron> jobs = (List<Cron>)access.createSQL("select * from "+prefix+"cron where status=0 and scanned=0").list(Cron.class);
			if(Grapes.isNotEmpty(jobs)){
				for(Cron job: jobs){
					try{
						// The flag is set before schedule runs and stays 1 even when schedule
						// returns false, so the row is not picked up by later scans until shutdown
						// clears it.
						access.createSQL("update "+prefix+"cron set scanned=1 where id=:id").setParameter("id", job.getId()).executeUpdate();
						schedule(job);
					}catch(Exception e1){
						// Caught per row so one failing row does not stop the rest of the scan.
						log.error(e1.getMessage(),e1);
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(),e);
		}
	}
	
}
