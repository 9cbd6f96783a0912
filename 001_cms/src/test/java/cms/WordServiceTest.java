/*
 * Checks that repeated updates calls on the search-word, source and tag services increment a
 * per-name counter. The name field gives each test its own nanoTime-based word, and each test
 * looks the row up by name and deletes it afterwards.
 */
package cms;

import static org.junit.Assert.assertEquals;

import cms.entity.Searchword;
import cms.entity.Source;
import cms.entity.Tag;
import cms.service.SearchwordService;
import cms.service.SourceService;
import cms.service.TagService;

import fire.FireImpl;

import org.junit.Test;

/**
 * The counting of FindAction (search words) and ContentAction save (source, tags).
 */
public class WordServiceTest extends ServiceTest {

	private String name = "w" + System.nanoTime();

	@Test
	public void searchwordUpdates() {
		SearchwordService searchwordService = FireImpl.getServiceImpl("cms", "searchwordServiceImpl");
		searchwordService.updates(name, "默认");
		// The second call must increment the existing row rather than add another, so pv reads 2
		// and the genre from the first call is kept.
		searchwordService.updates(name, "默认");
		Searchword searchword = searchwordService.get("name", name);
		assertEquals(Integer.valueOf(2), searchword.getPv());
		assertEquals("默认", searchword.getGenre());
		searchwordService.delete(searchword);
	}

	@Test
	public void sourceUpdates() {
		SourceService sourceService = FireImpl.getServiceImpl("cms", "sourceServiceImpl");
		sourceService.updates(name);
		sourceService.updates(name);
		Source source = sourceService.get("name", name);
		assertEquals(Integer.valueOf(2), source.getCount());
		sourceService.delete(source);
	}

	@Test
	public void tagUpdates() {
		TagService tagService = FireImpl.getServiceImpl("cms", "tagServiceImpl");
		// Tags arrive as a comma-separated list. Name a appears in both calls and counts 2, while
		// b appears once and counts 1.
		tagService.updates(name + "a," + name + "b");
		tagService.updates(name + "a");
		Tag a = tagService.get("name", name + "a");
		Tag b = tagService.get("name", name + "b");
		assertEquals(Integer.valueOf(2), a.getCount());
		assertEquals(Integer.valueOf(1), b.getCount());
		tagService.delete(a);
		tagService.delete(b);
	}
}
