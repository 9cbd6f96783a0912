/*
 * Runs one scenario against each tree-shaped service. It builds a three-level chain a, b, c under
 * the root id "0", reloads the rows and checks the derived path, level, isParent and childids. It
 * then moves b to the root and deletes it. check drives the service looked up by name through
 * FireImpl, and node builds each unsaved entity by reflection, so every entity class needs a
 * public no-argument constructor. The four tests differ only in the service name and the entity
 * class.
 */
package ixnolia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fire.FireImpl;
import fire.entity.Tree;
import fire.service.Service;

import grapes.Grapes;

import ixnolia.entity.Area;
import ixnolia.entity.Department;
import ixnolia.entity.Dictionary;
import ixnolia.entity.Purview;

import org.junit.Test;

/**
 * Save, move and delete keep path, level, isParent and childids of every tree table right.
 */
public class TreeTest extends DbTest {

	@SuppressWarnings("unchecked")
	private void check(String service, Class<? extends Tree> type) throws Exception {
		Service<Tree, String> s = (Service<Tree, String>) FireImpl.getServiceImpl(service);
		Tree a = s.save(node(type, "0"));
		Tree b = s.save(node(type, a.getId()));
		Tree c = s.save(node(type, b.getId()));
		// a must be reloaded because its childids and isParent change when b and c are saved under
		// it.
		a = s.get(a.getId());
		b = s.get(b.getId());
		c = s.get(c.getId());
		// With ids 1, 2 and 3, c's path is "1,2,3" and its level is 2, one less than the ids in
		// its path. a's childids is "2,3", so it lists every descendant and not only its direct
		// child.
		assertEquals(a.getId() + "," + b.getId() + "," + c.getId(), c.getPath());
		assertEquals(Integer.valueOf(2), c.getLevel());
		assertEquals(b.getId() + "," + c.getId(), a.getChildids());
		assertEquals(Integer.valueOf(1), b.getIsParent());
		assertEquals(Integer.valueOf(0), c.getIsParent());

		// move b (with c) to the root
		b.setParentId("0");
		// Moving b takes its subtree along, so c's path becomes "b,c" at level 1. a is now
		// childless and drops to isParent 0 with empty childids.
		s.update(b);
		c = s.get(c.getId());
		assertEquals(b.getId() + "," + c.getId(), c.getPath());
		assertEquals(Integer.valueOf(1), c.getLevel());
		a = s.get(a.getId());
		assertEquals(Integer.valueOf(0), a.getIsParent());
		assertTrue(Grapes.isEmpty(a.getChildids()));

		// delete takes the subtree along
		s.delete(s.get(b.getId()));
		assertNull(s.get(c.getId()));
		// a needs its own delete because after the move it is no longer b's ancestor.
		s.delete(a);
	}

	private Tree node(Class<? extends Tree> type, String parentId) throws Exception {
		Tree t = type.getDeclaredConstructor().newInstance();
		t.setName("test");
		t.setParentId(parentId);
		return t;
	}

	@Test
	public void area() throws Exception {
		check("areaServiceImpl", Area.class);
	}

	@Test
	public void department() throws Exception {
		check("departmentServiceImpl", Department.class);
	}

	@Test
	public void dictionary() throws Exception {
		check("dictionaryServiceImpl", Dictionary.class);
	}

	@Test
	public void purview() throws Exception {
		check("purviewServiceImpl", Purview.class);
	}
}
