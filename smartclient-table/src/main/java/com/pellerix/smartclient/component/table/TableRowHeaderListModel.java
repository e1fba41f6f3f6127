/*
 * Holds one Boolean check flag per table view row, plus a trailing entry when the table has a
 * total-line model, and hands them to the JList as its elements. The flags are rebuilt, all false,
 * whenever the table's model or totalLineModel property changes. Indices at or past the table's
 * row count read as unchecked and cannot be set, so the total-line entry stays false. setChecked
 * fires a change only when a value really flips.
 */
package com.pellerix.smartclient.component.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;

public class TableRowHeaderListModel extends AbstractListModel {

	private List<Boolean> statList = new Vector<Boolean>();

	private JGroupableTable table;

	/**
	 * header.getTable() must already be set, since the listeners and the first rebuild all read
	 * it.
	 */
	public TableRowHeaderListModel(TableRowHeader header) {
		this.table = header.getTable();

		table.addPropertyChangeListener("model", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateElements();
			}
		});
		installTotalLineModelListener();
		updateElements();
	}

	private void installTotalLineModelListener() {
		table.addPropertyChangeListener("totalLineModel", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateElements();
			}

		});

	}

	/**
	 * Fires no list event; callers must notify listeners themselves.
	 */
	protected void updateElements() {
		statList.clear();
		for (int i = 0; i < table.getRowCount(); i++) {
			this.statList.add(false);
		}

		if (table.getTotalLineModel() != null) {
			this.statList.add(false);
		}
	}

	public int getSize() {
		return statList.size();
	}

	/**
	 * The row-count test comes first so the total-line entry reads false; negative indices also
	 * return false instead of throwing.
	 */
	public boolean isChecked(int index) {
		if (index >= table.getRowCount()) {
			return false;
		}
		if (index < 0 || index >= statList.size()) {
			return false;
		}
		return statList.get(index);
	}

	/**
	 * Leaves the total-line entry alone and fires nothing when the value is unchanged.
	 */
	void setChecked(int index, boolean checked) {
		if (index >= table.getRowCount()) {
			return;
		}
		Boolean old = statList.get(index);
		if (old.equals(checked)) {
			return;
		}

		statList.set(index, checked);
		fireContentsChanged(this, index, index);
	}

	// public so the row header can trigger a refresh
	public void fireContentsChanged(Object source, int index0, int index1) {
		super.fireContentsChanged(source, index0, index1);
	}

	public Integer[] getCheckedRows() {
		List<Integer> l = new ArrayList<Integer>();
		for (int i = 0; i < getSize(); i++) {
			if (isChecked(i)) {
				l.add(i);
			}
		}
		if (l.size() < 1) {
			return new Integer[0];
		}
		return l.toArray(new Integer[l.size()]);
	}

	public void checkedAllRows() {
		for (int i = 0; i < getSize(); i++) {
			if (!((Boolean) getElementAt(i)).booleanValue()) {
				setChecked(i, true);
				fireContentsChanged(this, i, i);
			}
		}
	}

	public void uncheckedAllRows() {
		for (int i = 0; i < getSize(); i++) {
			if (((Boolean) getElementAt(i)).booleanValue()) {
				setChecked(i, false);
				fireContentsChanged(this, i, i);
			}
		}
	}

	@Override
	public Object getElementAt(int index) {
		return Boolean.valueOf(isChecked(index));
	}

}
