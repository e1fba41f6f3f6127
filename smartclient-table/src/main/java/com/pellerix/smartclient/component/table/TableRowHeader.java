/*
 * Draws a check column beside a JGroupableTable: a JList whose model, a TableRowHeaderListModel,
 * holds one Boolean flag per table view row, plus a trailing entry when the table has a total-line
 * model. Clicks on the list, or on the corner component's check box, flip flags and send
 * CheckedListeners one CheckedEvent listing the changed indices. The header follows the table's
 * model, rowSorter and rowHeight properties and the active sorter. Sorter changes rebuild the
 * flags, which clears every check and the corner box. The list shares the table's selection model,
 * and the corner component takes its width from this panel's preferred width.
 */
package com.pellerix.smartclient.component.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.EventListener;
import java.util.EventObject;

import javax.swing.CellRendererPane;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.ListCellRenderer;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class TableRowHeader extends JPanel implements TableModelListener {

	/**
	 * Carries the list indices whose check state just changed; mouseClicked is true when a list
	 * click or the corner box caused the change, and false for programmatic calls made with notify
	 * set.
	 */
	public static class CheckedEvent extends EventObject {

		private int[] rows;

		private boolean mouseClicked;

		public CheckedEvent(Object source, int[] rows, boolean mouseClicked) {
			super(source);
			this.rows = rows;
			this.mouseClicked = mouseClicked;
		}

		public boolean isMouseClicked() {
			return mouseClicked;
		}

		public int[] getRows() {
			return rows;
		}

	}

	public interface CheckedListener extends EventListener {

		public void checkedChanged(CheckedEvent e);
	}

	/**
	 * Corner piece: a label drawn as a table header cell, with a check box on its east side that
	 * checks or unchecks every checkable row in one step.
	 */
	public class TableRowHeaderUpperLeftComponent extends JPanel {
		private JLabel label = new JLabel("序号") {
			@Override
			public void updateUI() {
				// Installs BasicLabelUI whatever the look and feel is, so a UI switch never
				// replaces it.
				setUI(new BasicLabelUI());
			}

			@Override
			public Color getBackground() {
				return TableRowHeader.this.getBackground();
			}

			// Paints the table header's default renderer with this label's text instead of the
			// label itself, so the corner matches the column headers.
			public void paint(Graphics g) {
				Component comp = TableRowHeader.this.getTable().getTableHeader()
						.getDefaultRenderer()
						.getTableCellRendererComponent(TableRowHeader.this.getTable(), getText(), false, false, -1, -1);
				SwingUtilities.paintComponent(g, comp, this, new Rectangle(0, 0, getWidth(), getHeight()));
			}

		};
		private JCheckBox checkBox = new JCheckBox() {

			// Drops any border, including one a look and feel installs, so the box sits flush
			// against the label.
			public void setBorder(Border border) {
				super.setBorder(null);
			}

			// Fills the clip with the row header model's check box background, then marks the box
			// non-opaque so its own UI does not paint over that fill.
			public void paint(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setColor(getRowHeaderModel().getHeaderCheckBoxBackground());
				g2d.fill(g.getClipBounds());
				setOpaque(false);
				super.paint(g);
			}
		};

		public TableRowHeaderUpperLeftComponent() {
			label.setHorizontalAlignment(SwingConstants.CENTER);
			label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			label.setOpaque(true);

			setLayout(new BorderLayout());
			add(label, BorderLayout.CENTER);

			checkBox.setBorder(null);
			add(checkBox, BorderLayout.EAST);

			// This constructor runs during the outer field initializers; showCheckedColumn is
			// declared earlier, so it already holds its initial value when read on the next line.
			installListeners();
			checkBox.setVisible(isShowCheckedColumn());

			checkBox.setOpaque(true);

			setOpaque(true);
		}

		private void installListeners() {
			checkBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Walks every list entry and collects only the rows whose state really flips
					// and that the row header model allows; notify is false so that one event
					// covers them all.
					int rowCount = rowList.getModel().getSize();
					int[] rows = new int[rowCount];
					int n = 0;
					if (checkBox.isSelected()) {
						for (int i = 0; i < rowCount; i++) {
							if (getRowHeaderModel().isCheckable(i) && !isChecked(i)) {
								checkedRow(i, false);
								rows[n++] = i;
							}
						}
					} else {
						for (int i = 0; i < rowCount; i++) {
							if (getRowHeaderModel().isCheckable(i) && isChecked(i)) {
								unCheckedRow(i, false);
								rows[n++] = i;
							}
						}
					}
					// Example: four rows, row 1 checked, row 2 not checkable; selecting the box
					// checks rows 0 and 3 and fires rows [0, 3].
					fireCheckedChanged(new CheckedEvent(TableRowHeader.this, Arrays.copyOf(rows, n), true));
				}

			});

			// setShowCheckedColumn fires this property, so the corner box is shown or hidden along
			// with it.
			TableRowHeader.this.addPropertyChangeListener("showCheckedColumn", new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent evt) {
					checkBox.setVisible(isShowCheckedColumn());
				}
			});
		}

		/**
		 * Keeps its own height but uses the header panel's width, which is 65 by default and 0
		 * while the panel is hidden.
		 */
		public Dimension getPreferredSize() {
			Dimension preferredSize = super.getPreferredSize();
			preferredSize.width = TableRowHeader.this.getPreferredSize().width;
			return preferredSize;
		}

		@Override
		public Color getBackground() {
			return TableRowHeader.this.getBackground();
		}
	}

	private static Dimension EMPTY_DIMENSION = new Dimension();

	/**
	 * List with one cell per entry, adjusted so that the total-line entry is hit and drawn at the
	 * table's total-line position rather than at its normal place.
	 */
	private JList rowList = new JList() {
		// With a total line present, any point in the band that starts totalLineHeight above the
		// bottom of the visible rect maps to the last entry. Example: view rect y 100, height 300,
		// total line height 25; the band starts at y 375, so a click at y 380 returns size - 1.
		public int locationToIndex(Point location) {
			if (table.getTotalLineModel() != null) {
				Container parent = table.getParent();
				if (parent instanceof JViewport) {
					Rectangle viewRect = ((JViewport) parent).getViewRect();
					int y1 = viewRect.y + viewRect.height;
					int y2 = y1 - table.getTotalLineHeight();
					Rectangle rect = new Rectangle(getSize());
					rect.y = y2;
					rect.height = table.getHeight();
					if (rect.contains(location)) {
						return getModel().getSize() - 1;
					}
				}
			}
			return super.locationToIndex(location);
		}

		// When the entry count, less the total-line entry, differs from the table's row count, the
		// flags are rebuilt before painting, which clears all checks.
		private void checkAndPaint(Graphics g) {
			int size = getModel().getSize();
			if (table.getTotalLineModel() != null) {
				size = size - 1;
			}
			if (size != table.getRowCount()) {
				updateCheckListModel();
			}
			super.paint(g);
		}

		public void paint(Graphics g) {
			checkAndPaint(g);

			// The last entry is painted again, moved to the table's total-line location and given
			// the total-line height, so it lines up with the table's total row.
			if (table.getTotalLineModel() != null) {
				int index = getModel().getSize() - 1;
				Rectangle cellBounds = getCellBounds(index, index);
				cellBounds.height = table.getTotalLineHeight();
				Object value = getModel().getElementAt(index);
				Component comp = getCellRenderer().getListCellRendererComponent(this, value, index, false, false);
				cellBounds.y = table.getTotalLineLocation().y;
				getCellRendererPane(comp, this).paintComponent(g, comp, this, cellBounds.x, cellBounds.y,
						cellBounds.width, cellBounds.height, true);
			}
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension preferredSize = super.getPreferredSize();
			preferredSize.height = preferredSize.height + 10;
			return preferredSize;
		}
	};

	/**
	 * Returns a CellRendererPane attached to container that holds comp: it reuses the pane comp
	 * already sits in, adding it to container if it belongs elsewhere, or else wraps comp in a new
	 * pane.
	 */
	private static CellRendererPane getCellRendererPane(Component comp, Container container) {
		Container parent = comp.getParent();
		if (parent instanceof CellRendererPane) {
			if (parent.getParent() != container) {
				container.add(parent);
			}
		} else {
			parent = new CellRendererPane();
			parent.add(comp);
			container.add(parent);
		}
		return (CellRendererPane) parent;
	}

	private boolean showCheckedColumn = true;
	/**
	 * When false, list clicks do nothing and the corner box is disabled; the public check methods
	 * still work.
	 */
	private boolean checkEnabled = true;

	private RowHeaderModel rowHeaderModel;

	private TableRowHeaderUpperLeftComponent rowHeaderTopComponent = new TableRowHeaderUpperLeftComponent();

	/**
	 * Creates the default model on first read through the setter, so that read also fires a
	 * rowHeaderModel change from null.
	 */
	public RowHeaderModel getRowHeaderModel() {
		if (rowHeaderModel == null) {
			setRowHeaderModel(createDefaultRowHeaderModel());
		}
		return rowHeaderModel;
	}

	public void setRowHeaderModel(RowHeaderModel rowHeaderModel) {
		if (rowHeaderModel == null) {
			throw new IllegalArgumentException("rowHeaderModel is null");
		}
		RowHeaderModel old = this.rowHeaderModel;
		this.rowHeaderModel = rowHeaderModel;

		firePropertyChange("rowHeaderModel", old, rowHeaderModel);
	}

	protected RowHeaderModel createDefaultRowHeaderModel() {
		return new DefaultHeaderModel();
	}

	public void addCheckedListener(CheckedListener l) {
		listenerList.add(CheckedListener.class, l);
	}

	public void removeCheckedListener(CheckedListener l) {
		listenerList.remove(CheckedListener.class, l);
	}

	/**
	 * Takes a snapshot array first, so a listener that adds or removes listeners during delivery
	 * does not disturb this loop.
	 */
	protected void fireCheckedChanged(CheckedEvent e) {
		CheckedListener[] listeners = listenerList.getListeners(CheckedListener.class);
		for (CheckedListener l : listeners) {
			l.checkedChanged(e);
		}
	}

	/**
	 * A sort or filter moves view positions, so the flags are rebuilt and cleared, the corner box
	 * is cleared, and the list is laid out again.
	 */
	private RowSorterListener tableRowSorterListener = new RowSorterListener() {

		@Override
		public void sorterChanged(RowSorterEvent e) {
			updateCheckListModel();
			revalidate();
			repaint();
			rowHeaderTopComponent.checkBox.setSelected(false);
		}
	};

	/**
	 * Moves the sorter listener from the old sorter to the new one; both values are cast to
	 * TableRowSorter, so any other RowSorter type raises a ClassCastException here.
	 */
	private PropertyChangeListener rowSorterChangeListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			TableRowSorter sorter = (TableRowSorter) evt.getNewValue();
			if (sorter != null) {
				sorter.addRowSorterListener(tableRowSorterListener);
			}

			sorter = (TableRowSorter) evt.getOldValue();
			if (sorter != null) {
				sorter.removeRowSorterListener(tableRowSorterListener);
			}

			updateCheckListModel();
		}
	};

	private JGroupableTable table;

	/**
	 * The height follows the table's preferred height so the list lines up with the table rows; a
	 * hidden header reports zero size.
	 */
	public Dimension getPreferredSize() {
		if (!isVisible()) {
			return EMPTY_DIMENSION;
		}

		Dimension size = super.getPreferredSize();
		size.height = table.getPreferredSize().height;
		return size;
	}

	/**
	 * The constructor always installs a TableRowHeaderListModel, so this cast holds once
	 * construction is done.
	 */
	public TableRowHeaderListModel getTableRowHeaderListModel() {
		return (TableRowHeaderListModel) rowList.getModel();
	}

	public JGroupableTable getTable() {
		return table;
	}

	/**
	 * table must be assigned first, because installListeners and the list model's constructor both
	 * read it.
	 */
	public TableRowHeader(JGroupableTable table, RowHeaderRenderer rowHeaderRenderer) {
		this.table = table;

		installListeners();
		setOpaque(false);

		// Every rebuild leaves all rows unchecked, so the corner box is cleared along with it.
		rowList.setModel(new TableRowHeaderListModel(this) {
			@Override
			protected void updateElements() {
				super.updateElements();
				rowHeaderTopComponent.checkBox.setSelected(false);
			}
		});

		rowList.setCellRenderer(rowHeaderRenderer);
		// A shared selection model keeps row selection in the list and in the table in step.
		rowList.setSelectionModel(table.getSelectionModel());
		rowList.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (!isCheckEnabled()) {
					return;
				}
				// The upper bound excludes the total-line entry, and -1 means no cell was hit.
				int index = rowList.locationToIndex(e.getPoint());
				if (index > -1 && index < table.getRowCount()) {
					TableRowHeaderListModel model = getTableRowHeaderListModel();
					// Sized to the whole list because a right click can add every row above the
					// clicked one.
					int[] rows = new int[model.getSize()];
					int n = 0;
					if (getRowHeaderModel().isCheckable(index)) {
						Boolean b = (Boolean) model.getElementAt(index);
						model.setChecked(index, !b);
						rows[n++] = index;
					}

					// Example: row 2 checked and rows 3 to 5 unchecked and checkable; a right
					// click on row 5 checks it, then rows 4 and 3, stops at row 2, and fires rows
					// [5, 4, 3].
					if (SwingUtilities.isRightMouseButton(e)) {
						// 单击右键，向上遍历，遇到已选中的记录则退出
						for (int i = index - 1; i >= 0; i--) {
							Boolean val = (Boolean) model.getElementAt(i);
							if (val) {
								break;
							}
							if (getRowHeaderModel().isCheckable(i)) {
								model.setChecked(i, true);
								rows[n++] = i;
							}
						}
					}

					CheckedEvent event = new CheckedEvent(TableRowHeader.this, Arrays.copyOf(rows, n), true);
					fireCheckedChanged(event);
					rowList.revalidate();
					rowList.repaint();
				}
			}

		});

		setLayout(new BorderLayout());
		add(rowList);
		// Only the 65-pixel width matters, because getPreferredSize replaces the height with the
		// table's.
		setPreferredSize(new Dimension(65, 0));

		setBackground(table.getTableHeader().getBackground());
	}

	public void setCheckEnabled(boolean checkEnabled) {
		this.checkEnabled = checkEnabled;
		this.rowHeaderTopComponent.checkBox.setEnabled(checkEnabled);
		revalidate();
		repaint();
	}

	public boolean isCheckEnabled() {
		return checkEnabled;
	}

	public boolean isShowCheckedColumn() {
		return showCheckedColumn;
	}

	/**
	 * The corner component listens for this property and shows or hides its box.
	 */
	public void setShowCheckedColumn(boolean showCheckedColumn) {
		boolean old = isShowCheckedColumn();
		this.showCheckedColumn = showCheckedColumn;

		firePropertyChange("showCheckedColumn", old, showCheckedColumn);

		invalidate();
		repaint();
	}

	/**
	 * Ascending list indices; the total-line entry is never included.
	 */
	public Integer[] getCheckedRows() {
		return getTableRowHeaderListModel().getCheckedRows();
	}

	/**
	 * Does nothing, and fires no event, if the row is already checked. With notify false the
	 * caller has to fire its own event and repaint, as the corner box does.
	 */
	public void checkedRow(int row, boolean notify) {
		TableRowHeaderListModel model = getTableRowHeaderListModel();
		if (model.isChecked(row)) {
			return;
		}
		model.setChecked(row, true);
		if (notify) {
			CheckedEvent event = new CheckedEvent(this, new int[]{row}, false);
			fireCheckedChanged(event);
			invalidate();
			repaint();
		}
	}

	public void unCheckedRow(int row, boolean notify) {
		TableRowHeaderListModel model = getTableRowHeaderListModel();
		if (model.isChecked(row)) {
			model.setChecked(row, false);
			if (notify) {
				CheckedEvent event = new CheckedEvent(this, new int[]{row}, false);
				fireCheckedChanged(event);
				invalidate();
				repaint();
			}
		}
	}

	/**
	 * Records which rows were checked before clearing them, so the event lists only those. Unlike
	 * the corner box, this ignores isCheckable.
	 */
	public void uncheckedAllRows(boolean notify) {
		TableRowHeaderListModel model = getTableRowHeaderListModel();
		int rowCount = rowList.getModel().getSize();
		int[] rows = new int[rowCount];
		int n = 0;
		for (int i = 0; i < rowCount; i++) {
			if (model.isChecked(i)) {
				rows[n++] = i;
			}
		}
		model.uncheckedAllRows();
		if (notify) {
			CheckedEvent event = new CheckedEvent(this, Arrays.copyOf(rows, n), false);
			fireCheckedChanged(event);
			invalidate();
			repaint();
		}
	}

	/**
	 * Records the rows not yet checked before checking all, and these indices form the event.
	 * isCheckable is not consulted.
	 */
	public void checkedAllRows(boolean notify) {
		TableRowHeaderListModel model = getTableRowHeaderListModel();
		int rowCount = rowList.getModel().getSize();
		int[] rows = new int[rowCount];
		int n = 0;
		for (int i = 0; i < rowCount; i++) {
			if (!model.isChecked(i)) {
				rows[n++] = i;
			}
		}
		model.checkedAllRows();

		if (notify) {
			CheckedEvent event = new CheckedEvent(this, Arrays.copyOf(rows, n), false);
			fireCheckedChanged(event);
			invalidate();
			repaint();
		}
	}

	public boolean isChecked(int row) {
		return getTableRowHeaderListModel().isChecked(row);
	}

	public TableRowHeaderUpperLeftComponent getRowHeaderUpperLeftComponent() {
		return rowHeaderTopComponent;
	}

	/**
	 * With a row sorter present, every model change rebuilds the list and clears the checks.
	 */
	private TableModelListener sortedModelListener = new TableModelListener() {

		@Override
		public void tableChanged(TableModelEvent e) {
			updateCheckListModel();
		}
	};

	/**
	 * When the table model is swapped, the list is rebuilt and the new model is observed instead of
	 * the old one.
	 */
	private void installListeners() {
		// A sorter present at construction is watched here; later sorters are handled by
		// rowSorterChangeListener.
		if (table.getRowSorter() != null) {
			table.getRowSorter().addRowSorterListener(tableRowSorterListener);
		}
		table.addPropertyChangeListener("model", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateCheckListModel();
				TableModel old = (TableModel) evt.getOldValue();
				if (old != null) {
					old.removeTableModelListener(TableRowHeader.this);
					old.removeTableModelListener(sortedModelListener);
				}
				TableModel model = (TableModel) evt.getNewValue();
				if (model != null) {
					RowSorter<? extends TableModel> rowSorter = table.getRowSorter();
					model.addTableModelListener(TableRowHeader.this);
					// sortedModelListener is added only if a sorter exists at the moment the model
					// is swapped.
					if (rowSorter != null) {
						model.addTableModelListener(sortedModelListener);
					}
				}
			}
		});
		table.addPropertyChangeListener("rowSorter", rowSorterChangeListener);

		// Only refreshes the cells; the check flags are kept.
		table.addPropertyChangeListener("rowHeight", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				updateRowList();
			}
		});

	}

	/**
	 * Hides or shows the corner component together with the panel.
	 */
	public void setVisible(boolean flag) {
		super.setVisible(flag);

		rowHeaderTopComponent.setVisible(flag);
	}

	JList getRowList() {
		return rowList;
	}

	public void setUpperLeftText(String text) {
		rowHeaderTopComponent.label.setText(text);
		rowHeaderTopComponent.revalidate();
		rowHeaderTopComponent.repaint();
	}

	public String getUpperLeftText() {
		return rowHeaderTopComponent.label.getText();
	}

	public void setCellRenderer(ListCellRenderer cellRenderer) {
		rowList.setCellRenderer(cellRenderer);
		rowList.invalidate();
		rowList.repaint();

		invalidate();
		repaint();
	}

	/**
	 * updateElements fires no list event, so updateRowList is what makes the JList lay out and
	 * repaint.
	 */
	private void updateCheckListModel() {
		TableRowHeaderListModel m = (TableRowHeaderListModel) rowList.getModel();
		m.updateElements();

		updateRowList();
	}

	/**
	 * Reports the whole range as changed without touching the flags.
	 */
	public void updateRowList() {
		if (table != null) {
			TableRowHeaderListModel model = (TableRowHeaderListModel) rowList.getModel();
			model.fireContentsChanged(model, 0, model.getSize());
		}
	}

	/**
	 * Plain model changes only refresh the cells. The flags are rebuilt by sortedModelListener, or
	 * by the list's paint when the row count no longer matches.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		updateRowList();
	}
}
