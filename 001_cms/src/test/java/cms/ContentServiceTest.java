/*
 * Exercises the content, comment and recommendation services through the service instances that
 * FireImpl.getServiceImpl looks up by module and bean name. Each test writes its own rows keyed by
 * a per-instance prefix, checks the neighbour lookups, counts and per-slot lists, and then deletes
 * what it wrote. Nothing is shared between the tests except that prefix.
 */
package cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cms.entity.CommendData;
import cms.entity.Comment;
import cms.entity.Content;
import cms.service.CommendDataService;
import cms.service.CommentService;
import cms.service.ContentService;

import fire.FireImpl;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Contents, their comments and recommendation slots, as ShowAction, ChartAction, CommentAction and ContentAction use them.
 */
public class ContentServiceTest extends ServiceTest {

	/**
	 * JUnit 4 builds a new instance for every test method, so each test gets a fresh nanoTime
	 * prefix. That prefix serves as node id, comment content id and slot id, which keeps rows left
	 * by earlier runs out of every count.
	 */
	private String nodeId = "t" + System.nanoTime();

	/**
	 * Builds an article under the test node and returns the saved entity, whose id the assertions
	 * compare.
	 */
	private Content content(ContentService contentService, Integer status, long publishTime) {
		Content content = new Content();
		content.setNodeId(nodeId);
		content.setModelId("article");
		content.setStatus(status);
		content.setPublishTime(publishTime);
		return contentService.save(content);
	}

	@Test
	public void frontAfterAndPublishCount() {
		ContentService contentService = FireImpl.getServiceImpl("cms", "contentServiceImpl");
		List<Content> list = new ArrayList<Content>();
		list.add(content(contentService, Content.STATUS_PUBLISH, 1000L));
		list.add(content(contentService, Content.STATUS_PUBLISH, 2000L));
		// The draft at 2500 lies between 2000 and 3000, so getAfter of the 2000 row returning the
		// 3000 row shows drafts are skipped.
		list.add(content(contentService, Content.STATUS_DRAFT, 2500L));
		list.add(content(contentService, Content.STATUS_PUBLISH, 3000L));
		assertEquals(list.get(0).getId(), contentService.getFront(list.get(1)).getId());
		assertEquals(list.get(3).getId(), contentService.getAfter(list.get(1)).getId());
		assertNull(contentService.getAfter(list.get(3)));
		// There are three published articles and one draft, so the expected count is 3. The comma
		// list of model ids matches them, while "link" matches none.
		assertEquals(Long.valueOf(3), contentService.getPublishCount(null, nodeId, "article,survey", null, null));
		assertEquals(Long.valueOf(0), contentService.getPublishCount(null, nodeId, "link", null, null));
		// a row placed after by sort is no previous neighbour, though its time is earlier
		Content sorted = content(contentService, Content.STATUS_PUBLISH, 500L);
		// Only sort changes; publishTime stays at 500.
		sorted.setSort(sorted.getSort() + 1);
		contentService.update(sorted);
		list.add(sorted);
		assertEquals(list.get(0).getId(), contentService.getFront(list.get(1)).getId());
		// Removes all five rows, including the re-sorted one added to the list.
		contentService.delete(list);
	}

	@Test
	public void commentCountsByStatus() {
		CommentService commentService = FireImpl.getServiceImpl("cms", "commentServiceImpl");
		List<Comment> list = new ArrayList<Comment>();
		// Two comments with Comment.STATUS and one with STATUS_PUBLISH; the contentId reuses the
		// unique prefix.
		for (Integer status : new Integer[] {Comment.STATUS, Comment.STATUS, Comment.STATUS_PUBLISH}) {
			Comment comment = new Comment();
			comment.setContentId(nodeId);
			comment.setStatus(status);
			list.add(commentService.save(comment));
		}
		// The one-argument getCount counts all three comments whatever their status, while the
		// status overload counts only the single published one.
		assertEquals(Long.valueOf(3), commentService.getCount(nodeId));
		assertEquals(Long.valueOf(1), commentService.getCount(nodeId, Comment.STATUS_PUBLISH));
		// Only the third comment is published, so it must head the publish list.
		assertEquals(list.get(2).getId(), commentService.getPublishList(nodeId, 10).get(0).getId());
		commentService.delete(list);
	}

	@Test
	public void commendDataPerSlot() {
		CommendDataService commendDataService = FireImpl.getServiceImpl("cms", "commendDataServiceImpl");
		// Each pair is a slot suffix and a content suffix: slot s1 holds c1 and c2, and slot s2
		// holds c1.
		String[][] rows = {{"s1", "c1"}, {"s1", "c2"}, {"s2", "c1"}};
		for (String[] row : rows) {
			CommendData data = new CommendData();
			data.setCommendId(nodeId + row[0]);
			data.setContentId(nodeId + row[1]);
			commendDataService.save(data);
		}
		assertEquals(Long.valueOf(2), commendDataService.getCommendCount(nodeId + "s1"));
		// Content c1 sits in both slots, hence 2. After s1's rows go, only the s2 row remains,
		// hence 1.
		assertEquals(2, commendDataService.getContentCommendList(nodeId + "c1").size());
		assertNotNull(commendDataService.getCommendData(nodeId + "s2", nodeId + "c1"));
		// No row was saved for the pair s2 and c2.
		assertNull(commendDataService.getCommendData(nodeId + "s2", nodeId + "c2"));
		commendDataService.delete(commendDataService.getCommendList(nodeId + "s1"));
		assertEquals(1, commendDataService.getContentCommendList(nodeId + "c1").size());
		commendDataService.delete(commendDataService.getCommendList(nodeId + "s2"));
	}
}
