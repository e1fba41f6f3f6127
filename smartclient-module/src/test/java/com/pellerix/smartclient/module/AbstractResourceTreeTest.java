/*
 * Checks that an anonymous AbstractResourceTree whose getResourceTreeModel returns a fixed
 * DefaultTreeModel exposes that model through getModel, and that clone gives a distinct tree that
 * still holds the same model instance.
 */
package com.pellerix.smartclient.module;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.Component;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class AbstractResourceTreeTest {

	static final TreeModel MODEL = new DefaultTreeModel(new DefaultMutableTreeNode("root"));

	@Test
	public void subclassModelBecomesTheTreesModelAndCloneKeepsIt() throws Exception {
		AbstractResourceTree tree = new AbstractResourceTree() {
			public TreeModel getResourceTreeModel() {
				return MODEL;
			}

			public Component getComponent(TreePath path) {
				return null;
			}
		};
		assertSame(MODEL, tree.getModel());

		// assertSame compares identity, so the clone must share the very model object rather than
		// hold an equal copy of it.
		AbstractResourceTree copy = (AbstractResourceTree) tree.clone();
		assertNotSame(tree, copy);
		assertSame(MODEL, copy.getModel());
	}
}
