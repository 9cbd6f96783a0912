/*
 * Tests FireAccess against a live database. Each test recreates a demo table named with the
 * :prefix placeholder and drops it afterwards. One test checks that named parameters bind a value
 * containing a quote and that the_name comes back under the key theName. The other uses a second
 * access to show that a rolled-back insert is gone and that a committed row is seen by the other
 * access only after commit.
 */
package fire;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * FireAccess against the IxnoLia datasource (bin/db): :prefix and :name in SQL, commit and rollback.
 */
public class FireAccessTest {

	private FireAccess access;

	@Before
	public void setUp() {
		access = FireBuild.getInstance().getAccess();
		access.createSQL("drop table if exists `:prefixdemo_access`").executeUpdate();
		access.createSQL("create table `:prefixdemo_access` (`id` varchar(32) primary key, `the_name` varchar(50)) engine=InnoDB").executeUpdate();
	}

	@After
	public void tearDown() {
		access.createSQL("drop table if exists `:prefixdemo_access`").executeUpdate();
		access.close();
	}

	private long count(FireAccess fireAccess) {
		// Names the table literally rather than through :prefix, so it expects the prefix to
		// expand to ixnolia_; the access is passed in so visibility can be checked from either
		// one.
		return ((Number) fireAccess.createSQL("select count(*) from `ixnolia_demo_access`").unresult()).longValue();
	}

	@Test
	public void namedParametersAndPrefix() {
		// The bound value it's contains a quote, which is passed as a parameter rather than
		// written into the SQL text.
		access.createSQL("insert into `:prefixdemo_access` (`id`, `the_name`) values (:id, :name)").setParameter("id", "1").setParameter("name", "it's").executeUpdate();
		Map<String, Object> row = access.createSQL("select * from `:prefixdemo_access` where `the_name` = :name").setParameter("name", "it's").unlist();
		assertEquals("1", row.get("id"));
		assertEquals("it's", row.get("theName"));
	}

	@Test
	public void commitAndRollback() {
		FireAccess other = FireBuild.getInstance().getAccess();
		access.begin();
		access.createSQL("insert into `:prefixdemo_access` (`id`) values (:id)").setParameter("id", "1").executeUpdate();
		access.rollback();
		assertEquals(0, count(access));
		access.begin();
		access.createSQL("insert into `:prefixdemo_access` (`id`) values (:id)").setParameter("id", "2").executeUpdate();
		// The uncommitted row is not seen from the other access while the transaction on access is
		// still open.
		assertEquals(0, count(other));
		access.commit();
		assertEquals(1, count(other));
		other.close();
	}
}
