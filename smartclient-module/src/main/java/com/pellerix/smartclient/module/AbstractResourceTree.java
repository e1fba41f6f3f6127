/*
 * Swing tree whose model is supplied by subclasses, which also map each tree path to an AWT
 * component; cloning is delegated to JTree.
 */
package com.pellerix.smartclient.module;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class AbstractResourceTree extends JTree implements
		Cloneable {
	private static final long serialVersionUID = 1534475845907470154L;

	public AbstractResourceTree() {
		// Runs during superclass construction, so implementations must not depend on their own
		// instance fields, which are not yet initialised here.
		setModel(getResourceTreeModel());
	}

	public abstract TreeModel getResourceTreeModel();

	public abstract Component getComponent(TreePath path);

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
