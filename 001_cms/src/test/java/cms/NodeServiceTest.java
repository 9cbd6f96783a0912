/*
 * Builds a three-level channel chain, moves its middle node under a new root, and deletes that
 * root's subtree. It checks the stored path, level, isParent and childids fields after each step.
 * Nodes are re-read with get after every change, because the service rewrites related rows and
 * leaves the objects held here stale.
 */
package cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cms.entity.Content;
import cms.entity.Node;
import cms.service.ContentService;
import cms.service.NodeService;

import fire.FireImpl;

import org.junit.Test;

/**
 * Channel tree upkeep as admin NodeAction save, dropJSON and delete do it.
 */
public class NodeServiceTest extends ServiceTest {

	/**
	 * A parentId of "0" makes a root node; the returned node carries the id, path and level the
	 * service computed.
	 */
	private Node save(NodeService nodeService, String parentId) {
		Node node = new Node();
		node.setParentId(parentId);
		node.setName("test");
		return nodeService.save(node);
	}

	@Test
	public void saveMoveDelete() {
		NodeService nodeService = FireImpl.getServiceImpl("cms", "nodeServiceImpl");
		ContentService contentService = FireImpl.getServiceImpl("cms", "contentServiceImpl");
		Node a = save(nodeService, "0");
		Node b = save(nodeService, a.getId());
		Node c = save(nodeService, b.getId());
		// The path is the comma-joined ids from the root down. Counting the root as level 0, c
		// sits at level 2.
		assertEquals(a.getId() + "," + b.getId() + "," + c.getId(), c.getPath());
		assertEquals(Integer.valueOf(2), c.getLevel());
		// Saving b and c updated a's stored isParent and childids, so a is reloaded to see them.
		a = nodeService.get(a.getId());
		assertEquals(Integer.valueOf(1), a.getIsParent());
		assertEquals(b.getId() + "," + c.getId(), a.getChildids());

		// move b with its child under a new root d
		Node d = save(nodeService, "0");
		b = nodeService.get(b.getId());
		b.setParentId(d.getId());
		nodeService.updates(b);
		assertEquals(d.getId() + "," + b.getId() + "," + c.getId(), nodeService.get(c.getId()).getPath());
		// After the move a has no children left, so its isParent drops back to 0.
		assertEquals(Integer.valueOf(0), nodeService.get(a.getId()).getIsParent());
		// false yields only d's direct child b; true yields the whole subtree, b and c.
		assertEquals(1, nodeService.getChildrenList(nodeService.get(d.getId()), false).size());
		assertEquals(2, nodeService.getChildrenList(nodeService.get(d.getId()), true).size());

		// delete d with its subtree; the content below is marked removed
		Content content = new Content();
		content.setNodeId(c.getId());
		content.setStatus(Content.STATUS_PUBLISH);
		content = contentService.save(content);
		// d is read again before the delete so that getIdChildids still lists b and c, since after
		// the delete get would return nothing.
		d = nodeService.get(d.getId());
		nodeService.delete(d);
		contentService.updateStatus(d.getIdChildids(), Content.STATUS_REMOVE);
		assertNull(nodeService.get(b.getId()));
		assertNull(nodeService.get(c.getId()));
		assertEquals(Content.STATUS_REMOVE, contentService.get(content.getId()).getStatus());

		contentService.delete(content);
		nodeService.delete(nodeService.get(a.getId()));
	}
}
