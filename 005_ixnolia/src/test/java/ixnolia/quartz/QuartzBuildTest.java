/*
 * Inserts cron rows straight into the table: a one-shot time task, a loop and a cron-expression
 * task each allowed two runs, a failing one-shot, and a second one-shot sharing a group. It runs
 * one scan, waits for the cron task to finish, and checks status, run counts and log rows. Work is
 * the job class every row names, and it throws when its parameter map has a fail key. The test
 * then cancels the loop with unJob and shuts the scheduler down, checking the flags each step
 * leaves. clean deletes every row whose id starts with this run's prefix and closes the access.
 */
package ixnolia.quartz;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.After;
import org.junit.Test;

import fire.FireAccess;
import fire.FireBuild;
import ixnolia.entity.Cron;

/** Cron rows (time, loop, cron, a failing one) scanned, run through JobImpl and logged; unJob and shutdown (MariaDB of bin/db). */
public class QuartzBuildTest {

	/**
	 * The clock-based prefix keeps this run's rows apart from others. The modulo limits it to at
	 * most eight digits after "qt", since 0 to 99999999 remain.
	 */
	static final String ID = "qt" + System.currentTimeMillis() % 100000000;

	/** The caller's job: fails when its param says so. */
	public static class Work extends JobImpl {
		@Override
		public void execute(Map<String, Object> dataMap) {
			// Rows whose param is {"fail":1} throw here, which produces the status-2 log entry
			// with the task name checked later.
			if (((Map<?, ?>) dataMap.get("cronParam")).containsKey("fail"))
				throw new IllegalStateException("failed " + dataMap.get("cronName"));
		}
	}

	FireAccess access = FireBuild.getInstance().getAccess();

	/**
	 * interval is fixed at 1, and stat, status and scanned start at 0. The id also serves as the
	 * name and the group.
	 */
	void insert(String id, String mode, String expression, int count, String param) throws Exception {
		access.createSQL("insert into ixnolia_cron(id, name, impl, `group`, mode, expression, `interval`, count, stat, param, status, scanned)"
				+ " values (:id, :id, :impl, :id, :mode, :expression, 1, :count, 0, :param, 0, 0)").setParameter("id", id)
				.setParameter("impl", Work.class.getName()).setParameter("mode", mode).setParameter("expression", expression)
				.setParameter("count", count).setParameter("param", param).executeUpdate();
	}

	Map<String, Object> row(String id) throws Exception {
		return access.createSQL("select * from ixnolia_cron where id=:id").setParameter("id", id).unlist();
	}

	String logs(String id) throws Exception {
		// group_concat ordered by start time lists the run statuses in order, for example {s=0,0,
		// i=null} for two clean runs.
		return access.createSQL("select group_concat(status order by start_time) s, max(info) i from ixnolia_cron_log where cron_id=:id")
				.setParameter("id", id).unlist().toString();
	}

	@After
	public void clean() throws Exception {
		access.createSQL("delete from ixnolia_cron_log where cron_id like :id").setParameter("id", ID + "%").executeUpdate();
		access.createSQL("delete from ixnolia_cron where id like :id").setParameter("id", ID + "%").executeUpdate();
		access.close();
	}

	@Test
	public void scanRunLogUnjobShutdown() throws Exception {
		QuartzBuild quartz = QuartzBuild.getInstance();
		// keep clear of the scans at second 0 (this JVM's and the running application's)
		while (System.currentTimeMillis() % 60000 > 55000) Thread.sleep(500);
		insert(ID + "t", "time", null, 1, "{}");
		insert(ID + "l", "loop", null, 2, "{}");
		insert(ID + "c", "cron", "* * * * * ?", 2, "{}");
		insert(ID + "f", "time", null, 1, "{\"fail\":1}");
		// a second row with the same impl and group
		insert(ID + "t2", "time", null, 1, "{}");
		access.createSQL("update ixnolia_cron set `group`=:g where id=:id").setParameter("g", ID + "t").setParameter("id", ID + "t2").executeUpdate();
		quartz.Scanning();
		// Polls up to 40 times at 250 ms each, which is 10 seconds, until the cron row reaches
		// status 2.
		for (int i = 0; i < 40 && !"2".equals(String.valueOf(row(ID + "c").get("status"))); i++) Thread.sleep(250);

		Map<String, Object> t = row(ID + "t"), l = row(ID + "l"), c = row(ID + "c");
		assertEquals("2/1/1", t.get("status") + "/" + t.get("stat") + "/" + t.get("scanned"));
		assertNotNull(t.get("lastRun"));
		assertEquals("2/1", row(ID + "t2").get("status") + "/" + row(ID + "t2").get("stat"));
		assertEquals("0/1", l.get("status") + "/" + l.get("stat"));
		// A loop row with runs left gets a future nextRun instead of finishing.
		assertTrue((Long) l.get("nextRun") > System.currentTimeMillis());
		assertEquals("2/2", c.get("status") + "/" + c.get("stat"));
		// two runs logged ok (a run that overlaps the next second's fire may log one more)
		assertTrue(logs(ID + "c"), logs(ID + "c").matches("\\{s=0,0(,0)*, i=null\\}"));
		assertEquals("{s=2, i=failed " + ID + "f}", logs(ID + "f"));
		// After its failed run the failing row is back at status 0, not 2.
		assertEquals(0, row(ID + "f").get("status"));

		Cron loop = new Cron();
		loop.setId(ID + "l");
		loop.setImpl(Work.class.getName());
		loop.setGroup(ID + "l");
		assertTrue(quartz.unJob(loop));
		// unJob leaves the loop row cancelled (3) and unscanned.
		assertEquals("3/0", row(ID + "l").get("status") + "/" + row(ID + "l").get("scanned"));
		quartz.shutdown();
		// After shutdown the failing row reads status 0 and scanned 0.
		assertEquals("0/0", row(ID + "f").get("status") + "/" + row(ID + "f").get("scanned"));
	}
}
