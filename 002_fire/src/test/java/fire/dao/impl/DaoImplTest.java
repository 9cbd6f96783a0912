/*
 * Exercises the generic DAO, its map-based variant and the service layer against a real item
 * table. setUp recreates the table and deletes the demo_item row from the id counter table, so
 * generated ids restart at 1; tearDown undoes both. Helpers build items and page requests and read
 * single cells from a page's result rows, which are maps.
 */
package fire.dao.impl;

import static org.junit.Assert.assertEquals;

import fire.FireAccess;
import fire.FireBuild;
import fire.entity.Tree;
import fire.service.impl.ServiceImpl;

import grapes.page.Pager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * DaoImpl, DaoMapImpl and ServiceImpl on table ixnolia_demo_item with ids from ixnolia_id.
 */
public class DaoImplTest {

	/**
	 * Adds publishTime to the tree columns; it is stored in publish_time, matching the create
	 * statement's snake-case column.
	 */
	public static class DemoItem extends Tree {
		private static final long serialVersionUID = 1L;
		protected Long publishTime;
		public Long getPublishTime() { return publishTime; }
		public void setPublishTime(Long publishTime) { this.publishTime = publishTime; }
	}

	private FireAccess access;
	private DaoImpl<DemoItem, String> dao;

	@Before
	public void setUp() {
		access = FireBuild.getInstance().getAccess();
		access.createSQL("drop table if exists `:prefixdemo_item`").executeUpdate();
		access.createSQL("create table `:prefixdemo_item` (`id` varchar(32) primary key, `name` varchar(50), `parent_id` varchar(32), `path` varchar(255),"
				+ " `level` int, `sort` int, `is_hide` int, `is_parent` int, `childids` varchar(255), `publish_time` bigint) engine=InnoDB").executeUpdate();
		access.createSQL("delete from `:prefixid` where `name` = :name").setParameter("name", "demo_item").executeUpdate();
		// The empty anonymous subclass fixes DemoItem and String as type arguments of its
		// superclass, where reflection can read them at run time.
		dao = new DaoImpl<DemoItem, String>() {};
		dao.setAccess(access);
	}

	@After
	public void tearDown() {
		access.createSQL("drop table `:prefixdemo_item`").executeUpdate();
		access.createSQL("delete from `:prefixid` where `name` = :name").setParameter("name", "demo_item").executeUpdate();
		access.close();
	}

	private DemoItem item(String name, int sort) {
		DemoItem item = new DemoItem();
		item.setName(name);
		item.setSort(sort);
		return item;
	}

	private static Pager pager(int size, int number) {
		Pager pager = new Pager();
		pager.setPageSize(size);
		pager.setPageNumber(number);
		return pager;
	}

	private static Object cell(Pager pager, int row, String key) {
		return ((Map<?, ?>) pager.getResults().get(row)).get(key);
	}

	@Test
	public void saveGetUpdateDelete() {
		for (int i = 1; i <= 3; i++) {
			// Ids come from the cleared counter as 1, 2, 3 in save order and are set on the
			// returned entity.
			assertEquals(String.valueOf(i), dao.save(item("item" + i, i)).getId());
		}
		// After three saves the counter row holds 3, the last id issued.
		assertEquals(3L, ((Number) access.createSQL("select `id` from `:prefixid` where `name` = 'demo_item'").unresult()).longValue());
		DemoItem second = dao.get("2");
		assertEquals("item2", second.getName());
		// isHide was never set, so this 0 comes from the onSave default.
		assertEquals(Integer.valueOf(0), second.getIsHide());
		assertEquals("3", dao.get("name", "item3").getId());
		assertEquals(Long.valueOf(3), dao.getCount());
		second.setName("second");
		dao.update(second);
		assertEquals("second", dao.get("2").getName());
		dao.delete(second);
		// delete takes either the entity or its id; one of three rows is left.
		dao.delete("3");
		assertEquals(Long.valueOf(1), dao.getCount());
	}

	@Test
	public void findPagerAndListPager() {
		for (int i = 1; i <= 6; i++) {
			dao.save(item(i == 6 ? "other" : "item" + i, i));
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("find", "name");
		params.put("keyword", "item");
		params.put("orderBy", "sort");
		params.put("order", "asc");
		// Five of the six names contain item. With 2 rows per page that makes 3 pages, and page 2
		// in ascending sort holds sorts 3 and 4.
		Pager page = dao.findPager(params, pager(2, 2));
		assertEquals(5, page.getTotalCount());
		assertEquals(3, page.getPageCount());
		assertEquals(2, page.getResults().size());
		assertEquals(3, cell(page, 0, "sort"));
		assertEquals(4, cell(page, 1, "sort"));

		params.clear();
		// orderBy may hold a whole order list; descending sort puts sort 6 first on a one-row
		// page.
		params.put("orderBy", "sort desc, id");
		assertEquals(6, cell(dao.findPager(params, pager(1, 1)), 0, "sort"));

		params.clear();
		params.put("min", "2");
		// Sorts 3 to 6 pass min 2, giving 4 rows. Page 9 with 3 rows per page is clamped to the
		// last page, 2, whose only row is sort 3 with id 3.
		page = dao.listPager("select * from `:prefixdemo_item` where `sort` > :min order by `sort` desc", params, pager(3, 9));
		assertEquals(4, page.getTotalCount());
		assertEquals(2, page.getPageNumber());
		assertEquals("3", cell(page, 0, "id"));
	}

	@Test
	public void daoMapImpl() {
		DaoMapImpl<String> mapDao = new DaoMapImpl<String>();
		// The map DAO is bound by entity name; its rows are maps keyed by property names such as
		// publishTime, and the first save gets id 1.
		mapDao.setAccess(access, "DemoItem");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "map1");
		map.put("publishTime", 5L);
		assertEquals("1", mapDao.save(map).get("id"));
		assertEquals(5L, mapDao.get("1").get("publishTime"));
		map.put("name", "map2");
		// The same map is passed to update after save; finding id 1 under the new name shows that
		// row was changed rather than a new one added.
		mapDao.update(map);
		assertEquals("1", mapDao.get("name", "map2").get("id"));
		assertEquals(1, mapDao.findPager(new HashMap<String, String>(), pager(10, 1)).getResults().size());
		mapDao.delete("1");
		assertEquals(Long.valueOf(0), mapDao.getCount());
	}

	@Test
	public void serviceImpl() {
		// The service is given the test's dao, so its save, find and delete act on the same table,
		// and removing its only row leaves a count of 0.
		ServiceImpl<DemoItem, String> service = new ServiceImpl<DemoItem, String>();
		service.setDao(dao);
		String id = service.save(item("served", 1)).getId();
		assertEquals("served", service.get(id).getName());
		assertEquals(1, service.findPager(new HashMap<String, String>(), pager(10, 1)).getResults().size());
		service.delete(id);
		assertEquals(Long.valueOf(0), service.getCount());
	}
}
