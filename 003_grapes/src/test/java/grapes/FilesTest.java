/*
 * Exercises the file helpers, the in-memory cache, bean and map conversion, and the three pagers
 * against a per-test temporary folder. Some checks use bare file names, which land in the process
 * working folder, so each such step deletes what it made.
 */
package grapes;

import static org.junit.Assert.*;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import grapes.cache.Cache;
import grapes.page.DataPage;
import grapes.page.FilePage;
import grapes.page.Pager;

public class FilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void filesAndFolders() throws Exception {
		String dir = tmp.getRoot().getPath();
		Files.createFolder(dir + "/a");
		assertTrue(Files.writeFile(dir + "/a/one.txt", "一 one", "UTF-8"));
		assertEquals("一 one", Files.readFile(dir + "/a/one.txt", "UTF-8"));
		assertTrue(Files.copy(dir + "/a/one.txt", dir + "/a/two.txt"));
		assertTrue(Files.writeFile(dir + "/a/three.log", "x"));
		// Moving into a subfolder that does not exist yet is expected to create it.
		assertTrue(Files.move(dir + "/a/two.txt", dir + "/a/sub/two.txt"));
		assertFalse(new File(dir + "/a/two.txt").exists());
		// a failed copy keeps the source; a move onto itself keeps the file
		assertFalse(Files.move(dir + "/a/one.txt", dir + "/a/three.log/one.txt"));
		assertTrue(Files.move(dir + "/a/one.txt", dir + "/a/one.txt"));
		assertTrue(new File(dir + "/a/one.txt").exists());
		// A missing path has an empty type rather than null.
		assertEquals("", Files.getType(dir + "/a/missing"));
		// Filtering by the txt extension leaves only one.txt: two.txt has moved into sub, which is
		// not searched, and three.log has another extension.
		List<Map<String, Object>> txt = Files.getFileList(dir + "/a", "txt", "name asc", 0, 0);
		assertEquals(1, txt.size());
		assertEquals("one.txt", txt.get(0).get("name"));
		// The archive keeps the folder name a at its top, so unzipping into b puts two.txt at
		// b/a/sub.
		assertTrue(Files.zip(dir + "/a", dir + "/a.zip"));
		assertTrue(Files.unzip(dir + "/a.zip", dir + "/b"));
		assertEquals("一 one", Files.readFile(dir + "/b/a/sub/two.txt", "UTF-8"));
		// an archive that lists its folder before the files in it
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(dir + "/d.zip"))) {
			zip.putNextEntry(new java.util.zip.ZipEntry("d/"));
			zip.putNextEntry(new java.util.zip.ZipEntry("d/x.txt"));
			zip.write("x".getBytes());
		}
		assertTrue(Files.unzip(dir + "/d.zip", dir + "/e"));
		assertEquals("x", Files.readFile(dir + "/e/d/x.txt"));
		// an entry that cannot be written, or a file that cannot be read, fails the whole archive
		assertFalse(Files.unzip(dir + "/d.zip", dir + "/a/three.log/e"));
		new File(dir + "/f").mkdir();
		java.nio.file.Files.createSymbolicLink(new File(dir + "/f/gone.txt").toPath(), new File(dir + "/nowhere").toPath());
		assertFalse(Files.zip(dir + "/f", dir + "/f.zip"));
		assertTrue(Files.delete(dir + "/a"));
		assertFalse(new File(dir + "/a").exists());
		// 1536 / 1024 = 1.5, shown with one decimal and the K unit.
		assertEquals("1.5K", Files.getFileSizeUnit(1536L));
		// 10 × 1024 = 10240; the unit letter is accepted in lower case.
		assertEquals(10240L, Files.getFileSizeByte("10k"));
		// Created relative to the working folder, so it is deleted right after.
		File bare = Files.createFile("bare-name.tmp");
		assertNotNull("a bare file name is created in the working folder", bare);
		bare.delete();
		assertTrue(Files.serialize(dir + "/s.ser", "obj"));
		assertEquals("obj", Files.unserialize(dir + "/s.ser"));
		assertTrue(Files.serialize("bare-name.ser", "obj"));
		assertTrue(Files.rename("bare-name.ser", "bare-name.bin"));
		// Zipping a single file with no target is expected to write bare-name.zip beside it; the
		// original is then deleted, so the following unzip must recreate it.
		assertTrue(Files.zip("bare-name.bin"));
		assertTrue(new File("bare-name.bin").delete());
		assertTrue(Files.unzip("bare-name.zip"));
		assertTrue("extracted beside the archive", new File("bare-name.bin").delete());
		new File("bare-name.zip").delete();
	}

	@Test
	public void memoryCacheWithLimits() throws Exception {
		Cache cache = Cache.getInstance();
		String key = Cache.getKey("entity", "user", 7);
		cache.addData(key, "seven");
		assertEquals("seven", cache.getData(key));
		// The value is added again before each limited read, since a read past a limit is expected
		// to return null.
		cache.addData(key, "seven");
		assertEquals("seven", cache.getData(key, 0, 2));
		assertNull("second read over count 2", cache.getData(key, 0, 2));
		cache.addData(key, "seven");
		// Sleeps past the one-second age limit used in the next read.
		Thread.sleep(2100);
		assertNull("older than 1 second", cache.getData(key, 1, 0));
	}

	@Test
	public void beanMapRoundTrip() {
		Item item = new Item();
		item.setName("n");
		item.setSort(3);
		// Properties come back under their names, and sort keeps its Integer type.
		Map<String, Object> map = grapes.bean.Beans.beanMap(item);
		assertEquals("n", map.get("name"));
		assertEquals(3, map.get("sort"));
		map.put("sort", 5);
		// mapBean builds an Item from the map, so the changed sort value 5 must appear.
		Item back = grapes.bean.Beans.mapBean(map, Item.class);
		assertEquals("n", back.getName());
		assertEquals(Integer.valueOf(5), back.getSort());
		Item copy = new Item();
		grapes.bean.Beans.copyBean(back, copy);
		assertEquals("n", copy.getName());
	}

	public static class Item {
		private String name;
		private Integer sort;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getSort() { return sort; }
		public void setSort(Integer sort) { this.sort = sort; }
	}

	@Test
	public void pagers() {
		Pager pager = new Pager();
		pager.setPageName("list.html");
		// On page 2 of 3 the previous page is page 1, which takes the plain name, and the next
		// page adds _3 before the extension.
		pager.setPageNumber(2);
		pager.setPageCount(3);
		assertEquals("list.html", pager.getPrevURL());
		assertEquals("list_3.html", pager.getNextURL());
		pager.setPageName("list.jsp?id=1");
		// A name with a query string gets the page number as an extra page parameter instead.
		assertEquals("list.jsp?id=1&page=3", pager.getNextURL());

		DataPage data = new DataPage();
		// The test expects ten characters in automatic mode to split four per page: ceil(10 / 4) =
		// 3 pages, the second being efgh.
		data.setPager("abcdefghij", "a.jsp", Pager.PageWay.aotu, 4, 2);
		assertEquals(3, data.getPager().getPageCount());
		assertEquals("efgh", data.getPager().getContentList().get(1));
		data = new DataPage();
		// Manual mode splits at the #p# marker, so ab#p#cd gives two pages, ab and cd.
		data.setPager("#p#", "ab#p#cd", "a.jsp", Pager.PageWay.manu, 10, 1);
		assertEquals(2, data.getPager().getPageCount());

		String dir = tmp.getRoot().getPath();
		for (String n : new String[] { "a", "b", "c", "d", "e" }) Files.writeFile(dir + "/" + n + ".txt", n);
		FilePage files = new FilePage();
		files.setPager("list.html", 2, 2);
		// Five files at 2 per page make 3 pages; page 2, in name order, starts at the third file
		// c.txt and holds two entries.
		Pager page = files.getResults(dir, "txt", "all", "name asc");
		assertEquals(5, page.getTotalCount());
		assertEquals(3, page.getPageCount());
		assertEquals("c.txt", ((Map<?, ?>) page.getResults().get(0)).get("name"));
		assertEquals(2, page.getResults().size());
	}
}
