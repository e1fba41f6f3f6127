/*
 * A Swing table that wraps every cell renderer to paint alternating row colors, lets the user hide
 * and reorder columns through a checkbox popup menu, keeps a row header and an optional total line
 * at the bottom of the viewport, copies selections as text and HTML, and writes its visible
 * contents to an Excel workbook through jxl. Column layout (order, preferred widths, hidden set)
 * and the scroll position are gathered into a map, serialized and handed to a PreferenceStore
 * under the preferences key on one background thread; loading runs whenever a new model is set.
 * The popup menu's checkboxes, kept in checkBoxColumnMap, are the shared record of which columns
 * are shown, and hideColumns, showColumns and restoreState all work through them. Export moves one
 * shared Row cursor through header component rows, group titles, column titles, data rows and the
 * total line, in that order.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.PageOrientation;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Table组件。<br>
 * 该组件提供了以下功能： <br>
 * 1.隐藏列拖置 <br>
 * 2.表格配置保存 <br>
 * 3.显示特殊Header组件(ColumnGroup等) <br>
 * 4.显示总计行 <br>
 * 5.导出Excel <br>
 * 
 */
public class JGroupableTable extends JTable {
    /**
     * Chooses the page setup of an exported sheet: VERTICAL gives portrait, HORIZONTAL gives
     * landscape.
     */
    public enum SheetOrientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Background of odd-numbered rows while no alternating color has been set.
     */
    private static final Color DEFAULT_ALTERNATING_COLOR = new Color(0xF1EEFC);

    /**
     * Key under which updateUI registers the basic UI class when the look and feel has no entry
     * for it.
     */
    private static final String uiClassID = "GroupableTableUI";

    private static final long serialVersionUID = 700050214922179080L;

    /**
     * Mutable row cursor shared by the export steps; each step writes at getIndex() and calls
     * inc() for every sheet row it fills, so the next step starts below it. A table with column
     * groups, 3 exported data rows and a total line ends at index 6: a group row, a title row,
     * three data rows and one total row.
     */
    protected static class Row {
        private int index = -1;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void inc() {
            index++;
        }

        public void dec() {
            index--;
        }

        public Row() {
            this(0);
        }

        public Row(int index) {
            this.index = index;
        }
    }

    /**
     * Wraps whatever renderer JTable would pick so the table's own row colors are applied and so
     * every renderer can answer getDisplayValue; getCellRenderer makes sure each column is wrapped
     * only once.
     */
    private final class AppearanceDectoratorCellRenderer implements
            TableCellRenderer, TableCellDisplayValueProvider {
        private TableCellRenderer delegate;

        private AppearanceDectoratorCellRenderer(TableCellRenderer delegate) {
            this.delegate = delegate;
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            Component comp = delegate.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);
            // Selected cells keep the delegate's selection colors, and useCellRendererColor hands
            // coloring entirely to the delegate.
            if (!useCellRendererColor && !isSelected) {
                comp.setBackground(getCellBackground(row, column));
                comp.setForeground(getCellForeground(row, column));
            }
            return comp;
        }

        public Object getDisplayValue(JTable table, Object value, int row,
                int column) {
            // A delegate that cannot describe its display value yields the raw model value, which
            // is then what export and copy see.
            if (delegate instanceof TableCellDisplayValueProvider) {
                return ((TableCellDisplayValueProvider) delegate)
                        .getDisplayValue(table, value, row, column);
            } else {
                return value;
            }
        }
    }

    /**
     * Created lazily by getTableRowHeader and placed in the enclosing scroll pane's row header
     * area.
     */
    protected TableRowHeader tableRowHeader = null;

    /**
     * When true, the wrapping renderer leaves background and foreground to the wrapped renderer.
     */
    private boolean useCellRendererColor = false;

    /**
     * Null means no total line: export writes no total row and isCellEditable does no bottom-band
     * check.
     */
    private TableTotalLineModel totalLineModel;

    /**
     * Height in pixels of the band at the bottom of the viewport taken by the total line;
     * setTotalLineHeight keeps it at 1 or more.
     */
    private int totalLineHeight = 18;

    private TableTotalLineCellRenderer totalLineCellRenderer;

    private boolean readOnly = false;

    private boolean instantEdit = false;

    /**
     * Key under which preferences are stored and loaded; while null, savePreferences and
     * loadPreferences do nothing.
     */
    private String preferencesKey;

    /**
     * Scroll pane found by configureEnclosingScrollPane; installTableRowHeader acts only while it
     * is set.
     */
    protected JScrollPane ownerScrollPane = null;

    /**
     * One checkbox per column in the popup menu, selected while its column is shown; rebuilt by
     * updatePopupMenu and used to hide or show columns by identifier.
     */
    protected Map<JCheckBox, TableColumn> checkBoxColumnMap;

    private PreferenceStore preferenceStore;

    /**
     * Null until set or first read; getAlternatingColor then fills in the default.
     */
    private Color alternatingColor;

    protected JPopupMenu popupMenu;

    private SheetOrientation sheetOrientation = SheetOrientation.VERTICAL;

    /**
     * Supplies jxl cell formats for header, data and total cells during export; the setter refuses
     * null, so export can ask it for formats without checking.
     */
    private CellFormatPrivoder cellFormatPrivoder = new DefaultCellFormatPrivoder();

    private boolean showTableHeaderPopupMenu = true;

    public void setShowTableHeaderPopupMenu(boolean showTableHeaderPopupMenu) {
        this.showTableHeaderPopupMenu = showTableHeaderPopupMenu;
    }

    public boolean isShowTableHeaderPopupMenu() {
        return showTableHeaderPopupMenu;
    }

    public void setCellFormatPrivoder(CellFormatPrivoder cellFormatPrivoder) {
        if (cellFormatPrivoder == null) {
            throw new IllegalArgumentException(
                    "cellFormatPrivoder can't not be null");
        }
        this.cellFormatPrivoder = cellFormatPrivoder;
    }

    public CellFormatPrivoder getCellFormatPrivoder() {
        return cellFormatPrivoder;
    }

    public void setSheetOrientation(SheetOrientation sheetOrientation) {
        this.sheetOrientation = sheetOrientation;
    }

    public SheetOrientation getSheetOrientation() {
        return sheetOrientation;
    }

    public void setTotalLineModel(TableTotalLineModel totalLineModel) {
        // Fires a "totalLineModel" property change so listeners can react to the total line being
        // added, replaced or removed.
        TableTotalLineModel old = this.totalLineModel;
        this.totalLineModel = totalLineModel;
        firePropertyChange("totalLineModel", old, totalLineModel);
    }

    public void setTotalLineCellRenderer(
            TableTotalLineCellRenderer totalLineCellRenderer) {
        this.totalLineCellRenderer = totalLineCellRenderer;
    }

    public TableTotalLineCellRenderer getTotalLineCellRenderer() {
        // Built on first request and kept, so later calls return the same renderer until another
        // one is set.
        if (totalLineCellRenderer == null) {
            totalLineCellRenderer = createDefaultTotalLineCellRenderer();
        }
        return this.totalLineCellRenderer;
    }

    protected TableTotalLineCellRenderer createDefaultTotalLineCellRenderer() {
        return new DefaultTableTotalLineCellRenderer();
    }

    public TableTotalLineModel getTotalLineModel() {
        return totalLineModel;
    }

    public void setTotalLineHeight(int totalLineHeight) {
        // Zero and negative heights are refused; 1 pixel is the smallest band.
        if (totalLineHeight < 1) {
            throw new IllegalArgumentException("无效的totalLineHeight，必须>0");
        }
        int old = this.totalLineHeight;
        this.totalLineHeight = totalLineHeight;
        firePropertyChange("totalLineHeight", old, totalLineHeight);
    }

    public int getTotalLineHeight() {
        return totalLineHeight;
    }

    public void setAlternatingColor(Color c) {
        alternatingColor = c;
    }

    public void setUseCellRendererColor(boolean useCellRendererColor) {
        boolean old = this.useCellRendererColor;
        this.useCellRendererColor = useCellRendererColor;
        firePropertyChange("useCellRendererColor", old, useCellRendererColor);
    }

    public boolean isUseCellRendererColor() {
        return useCellRendererColor;
    }

    public Color getAlternatingColor() {
        // Setting null resets to the default on the next read, so this getter never returns null.
        if (alternatingColor == null) {
            alternatingColor = DEFAULT_ALTERNATING_COLOR;
        }
        return alternatingColor;
    }

    public String getPreferencesKey() {
        return preferencesKey;
    }

    public void setPreferencesKey(String preferencesKey) {
        // Printed only if the local flag inside debug is switched on.
        debug("preferencesKey: " + preferencesKey);
        this.preferencesKey = preferencesKey;
    }

    public TableRowHeader getTableRowHeader() {
        if (tableRowHeader == null) {
            tableRowHeader = this.createDefaultTableRowHeader();
        }
        return tableRowHeader;
    }

    protected TableRowHeader createDefaultTableRowHeader() {
        return new TableRowHeader(this,
                new RowHeaderRenderer(this));
    }

    public void setPreferenceStore(PreferenceStore preferenceStore) {
        // Setting the same store again fires no property change.
        if (preferenceStore == this.preferenceStore) {
            return;
        }

        PreferenceStore old = this.preferenceStore;
        this.preferenceStore = preferenceStore;
        firePropertyChange("preferenceStore", old, preferenceStore);
    }

    public PreferenceStore getPreferenceStore() {
        if (preferenceStore == null) {
            preferenceStore = createDefaultPreferenceStore();
        }
        return preferenceStore;
    }

    protected PreferenceStore createDefaultPreferenceStore() {
        return new DefaultPreferenceStore();
    }

    /**
     * Extends JTable's scroll pane setup to remember the scroll pane and to place the row header
     * and its corner component. If the parent is a viewport but the grandparent is not a scroll
     * pane, ownerScrollPane is cleared; if the parent is not a viewport at all, the field keeps
     * its earlier value.
     */
    protected void configureEnclosingScrollPane() {
        Container p = getParent();
        if (p instanceof JViewport) {
            Container gp = p.getParent();
            if (gp instanceof JScrollPane) {
                JScrollPane scrollPane = (JScrollPane) gp;
                ownerScrollPane = scrollPane;
                JViewport viewport = scrollPane.getViewport();
                // The table must be the viewport's view; otherwise the scroll pane is left as it
                // is, with ownerScrollPane already set.
                if (viewport == null || viewport.getView() != this) {
                    return;
                }

                scrollPane.setColumnHeaderView(getTableHeader());

                if (scrollPane != null) {
                    // With no rows the row header and corner are removed here; a non-empty model
                    // gets the tableRowHeader field as its row header view.
                    if (getModel() != null && getModel().getRowCount() > 0) {
                        scrollPane.setRowHeaderView(tableRowHeader);
                        scrollPane.setCorner("UPPER_LEFT_CORNER",
                                getTableRowHeader()
                                        .getRowHeaderUpperLeftComponent());
                    } else {
                        scrollPane.setRowHeaderView(null);
                        scrollPane.setCorner("UPPER_LEFT_CORNER", null);
                    }
                }

                // configure the scroll pane border
                Border border = scrollPane.getBorder();
                // Only a missing border or one installed by the look and feel is replaced, so a
                // border set by the application stays.
                if ((border == null) || (border instanceof UIResource)) {
                    Border scrollPaneBorder = UIManager
                            .getBorder("Table.scrollPaneBorder");
                    if (scrollPaneBorder != null) {
                        scrollPane.setBorder(scrollPaneBorder);
                    }
                }

            } else {
                ownerScrollPane = null;
            }
        }
        // Reached even when the parent is not a scroll pane; it then does nothing unless
        // ownerScrollPane was set earlier.
        installTableRowHeader();
    }

    /**
     * Shared by the table and every editor component. Enter runs the table's Tab action, so it
     * moves to the next cell instead of committing in place. For a combo box this happens only
     * while its popup is closed, so Enter still picks an item from an open list.
     */
    private static KeyListener enter2Table = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            if (e.getSource() instanceof JComboBox) {
                JComboBox comboBox = (JComboBox) e.getSource();

                if (e.getKeyCode() == KeyEvent.VK_ENTER
                        && !comboBox.isPopupVisible()) {
                    selectNextColumnCell(e);
                }
            } else {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    selectNextColumnCell(e);
                }
            }
        }

        private void selectNextColumnCell(KeyEvent e) {
            Component source = (Component) e.getSource();
            // The source is either the table itself, registered in init, or an editor component
            // inside it, registered in editCellAt; for an editor the table is found by walking up
            // its ancestors.
            JTable table = source instanceof JTable ? (JTable) source
                    : (JTable) SwingUtilities.getAncestorOfClass(JTable.class, source);
            table.getActionMap().get("selectNextColumnCell").actionPerformed(
                    new ActionEvent(table, ActionEvent.ACTION_PERFORMED, null));
            // Consuming the event keeps the editor or table from also handling Enter after the
            // move.
            e.consume();
        }
    };

    /**
     * Runs JTable's selection change first and then, with instantEdit on, starts editing the newly
     * selected cell; a selection spanning more than one row or column never starts an edit.
     */
    public void changeSelection(final int rowIndex, final int columnIndex,
            boolean toggle, boolean extend) {
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
        if (this.getSelectedColumnCount() > 1 || this.getSelectedRowCount() > 1) {
            return;
        }

        if (this.instantEdit) {
            // Deferred with invokeLater so the edit begins only after the current event, including
            // this selection change, has been fully handled.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // a synthetic key press starts editing the selected cell
                    KeyEvent ke = new KeyEvent(JGroupableTable.this, KeyEvent.KEY_PRESSED,
                            EventQueue.getMostRecentEventTime(),0, KeyEvent.VK_UNDEFINED, 'q');
                    JGroupableTable.this.processKeyEvent(ke);
                }
            });
        }
    }

    /**
     * A read-only table refuses every edit before JTable is asked, so no editor is created.
     */
    public boolean editCellAt(int row, int column, EventObject e) {
        if (isReadOnly()) {
            return false;
        }

        boolean retValue = super.editCellAt(row, column, e);

        Component editComp = getEditorComponent();

        if (editComp != null) {
            // The same static listener is reused across edits; the identity check keeps an editor
            // that serves many cells from collecting several copies, each of which would move the
            // selection again on one Enter.
            boolean added = false;
            for (KeyListener l : editComp.getKeyListeners()) {
                if (l == enter2Table) {
                    added = true;
                    break;
                }
            }
            if (!added) {
                editComp.addKeyListener(enter2Table);
            }

            Component c = getEditorComponent();
            if (c != null) {
                // Focus goes to the editor and its text is selected, so typing replaces the old
                // value instead of appending; for EllipsisEditorPanel the inner text field gets
                // focus and selection.
                c.requestFocus();
                if (c instanceof JTextField) {
                    JTextField jf = (JTextField) getEditorComponent();
                    jf.selectAll();
                } else if (c instanceof EllipsisEditorPanel) {
                    EllipsisEditorPanel editorPanel = (EllipsisEditorPanel) c;
                    JTextField textComponent = editorPanel.getTextComponent();
                    textComponent.requestFocus();
                    textComponent.selectAll();
                }
            }
        }
        return retValue;
    }

    public void addNotify() {
        super.addNotify();
    }

    public void removeNotify() {
        super.removeNotify();
    }

    /**
     * The only constructor; models set later through setModel trigger preference loading via the
     * listener added in init.
     */
    public JGroupableTable() {
        super();
        init();
    }

    /**
     * Runs after JTable's constructor. That constructor already called setModel, which rebuilt the
     * columns through createDefaultColumnsFromModel and so created popupMenu. The popup menu
     * listener added below relies on that.
     */
    private void init() {
        // With AUTO_RESIZE_OFF columns keep their own widths; fitColumnsWidth works only in this
        // mode.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Runs after a new model has been set; a null model is ignored, otherwise the saved column
        // layout is applied and the row header reinstalled.
        addPropertyChangeListener("model", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getNewValue() == null) {
                    return;
                }
                loadPreferences();
                installTableRowHeader();
            }
        });

        // A double left click on the corner fits every column to its content; a single right click
        // opens the column menu at the click point.
        getTableRowHeader().getRowHeaderUpperLeftComponent().addMouseListener(
                new MouseAdapter() {
                    public void mouseClicked(final MouseEvent e) {
                        if (SwingUtilities.isLeftMouseButton(e)) {
                            if (e.getClickCount() == 2) {
                                fitColumnsWidth();
                            }
                        } else if (SwingUtilities.isRightMouseButton(e)) {
                            if (e.getClickCount() == 1) {
                                showPopupMenu((Component) e.getSource(), e
                                        .getX(), e.getY());
                            }
                        }
                    }
                });

        // Enter on the table itself also moves to the next cell, the same as inside an editor.
        addKeyListener(enter2Table);

        // Refreshes the checkbox enable state every time the menu opens, including openings that
        // do not go through showPopupMenu.
        popupMenu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                updatePopupMenuComponentEnable();
            }
        });
    }

    /**
     * Columns live in a HideableTableColumnModel; saveState, restoreState and getColumn rely on
     * that type to reach hidden columns.
     */
    protected TableColumnModel createDefaultColumnModel() {
        return new HideableTableColumnModel();
    }

    /**
     * Rebuilds every column from the model, using each model column name as the column identifier,
     * then rebuilds the column popup menu. Saved widths, order and hidden state are keyed by
     * identifier, so two columns with the same name cannot be told apart there.
     */
    public void createDefaultColumnsFromModel() {
        TableModel m = getModel();

        if (m != null) {
            // Remove any current columns
            TableColumnModel cm = getColumnModel();
            while (cm.getColumnCount() > 0) {
                cm.removeColumn(cm.getColumn(0));
            }

            // Create new columns from the data model info
            for (int i = 0; i < m.getColumnCount(); i++) {
                TableColumn newColumn = new TableColumn(i);
                newColumn.setIdentifier(getModel().getColumnName(i));
                addColumn(newColumn);
            }
        }
        // Runs whether or not a model is set, so popupMenu and checkBoxColumnMap exist whenever
        // columns have been rebuilt.
        updatePopupMenu();
    }

    protected void showPopupMenu(Component invoker, int x, int y) {
        // With the header popup turned off, a right click on the corner does nothing.
        if (!isShowTableHeaderPopupMenu()) {
            return;
        }
        updatePopupMenuComponentEnable();

        popupMenu.show(invoker, x, y);
    }

    /**
     * Re-enables every checkbox, then, if exactly one column is still shown, disables its box so
     * the last visible column cannot be hidden. With three columns and two unchecked, the one
     * checked box is greyed out and given a tooltip.
     */
    protected void updatePopupMenuComponentEnable() {
        ArrayList<JCheckBox> selectedCheckBoxs = new ArrayList<JCheckBox>();
        for (int i = 0; i < popupMenu.getComponentCount(); i++) {
            Component component = popupMenu.getComponent(i);
            if (component instanceof JCheckBox) {
                JCheckBox checkBox = (JCheckBox) component;
                checkBox.setEnabled(true);
                checkBox.setToolTipText(null);
                if (checkBox.isSelected()) {
                    selectedCheckBoxs.add(checkBox);
                }
            }
        }

        if (selectedCheckBoxs.size() == 1) {
            JCheckBox checkBox = selectedCheckBoxs.get(0);
            checkBox.setEnabled(false);
            checkBox.setToolTipText("最后一列不能被隐 藏");
        }
    }

    protected JTableHeader createDefaultTableHeader() {
        return new JGroupableTableHeader(columnModel);
    }

    /**
     * Any header that is not a JGroupableTableHeader, null included, is replaced by a new one on
     * the current column model, so callers can rely on the grouping features.
     */
    public JGroupableTableHeader getTableHeader() {
        JTableHeader result = super.getTableHeader();
        if (result == null || !(result instanceof JGroupableTableHeader)) {
            result = new JGroupableTableHeader(this.columnModel);
            this.setTableHeader(result);
        }
        return (JGroupableTableHeader) result;
    }

    /**
     * Exports every row and column that the default filters accept.
     */
    public void export2Excel(String fileName, final JProgressBar progressBar)
            throws Exception {
        this.export2Excel(fileName, progressBar, new DefaultRowFilter(),
                new DefaultColumnFilter());
    }

    public void export2Excel(String fileName, final JProgressBar progressBar,
            RowFilter rowFilter) throws Exception {
        this.export2Excel(fileName, progressBar, rowFilter,
                new DefaultColumnFilter());
    }

    /**
     * Writes a one-sheet workbook named DATA to fileName using the default locale. Rows and
     * columns the filters reject are left out and the remaining columns are packed to the left, so
     * sheet column numbers differ from table column numbers once any column is filtered.
     */
    public void export2Excel(String fileName, final JProgressBar progressBar,
            RowFilter rowFilter, ColumnFilter columnFilter) throws Exception {
        if (fileName == null) {
            throw new IllegalArgumentException("fileName can't be null");
        }
        if (rowFilter == null) {
            rowFilter = new DefaultRowFilter();
        }
        WorkbookSettings ws = new WorkbookSettings();
        ws.setLocale(Locale.getDefault());
        WritableWorkbook workbook = Workbook.createWorkbook(
                new File(fileName), ws);
        boolean written = false;
        try {
            WritableSheet writableSheet = workbook.createSheet("DATA", 0);

            if (getSheetOrientation() == SheetOrientation.HORIZONTAL) {
                writableSheet.setPageSetup(PageOrientation.LANDSCAPE);
            } else {
                writableSheet.setPageSetup(PageOrientation.PORTRAIT);
            }

            if (progressBar != null) {
                // The maximum counts one header pass plus one pass per row, each over all columns;
                // 10 rows and 4 columns give 44.
                progressBar.setMaximum((getRowCount() + 1) * getColumnCount());
                progressBar.setMinimum(0);
                progressBar.setValue(0);
            }

            // The steps below must run in this order because each starts at the row the previous
            // one left in the shared cursor.
            Row row = new Row(0);
            JGroupableTableHeader header = getTableHeader();

            exportTableHeaderComponent(writableSheet, row, header, columnFilter);
            exportTableHeader(progressBar, writableSheet, row, header, columnFilter);
            exportTableData(progressBar, rowFilter, writableSheet, row, columnFilter);
            exportTableTotalLineData(progressBar, rowFilter, writableSheet, row, columnFilter);

            int cellColumnIndex = 0;
            for (int i = 0; i < getColumnCount(); i++) {
                if (columnFilter.accept(i, this)) {
                    int columnWidth = getColumnModel().getColumn(i).getWidth();
                    CellView cellView = new CellView();
                    // Sheet column widths follow the on-screen widths scaled by 48; a 100-pixel
                    // column is given a size of 4800.
                    cellView.setSize(columnWidth * 48);
                    writableSheet.setColumnView(cellColumnIndex++, cellView);
                }
            }

            workbook.write();
            written = true;
        } finally {
            // A failed step still closes the file, and leaves no partial workbook behind.
            workbook.close();
            if (!written) {
                new File(fileName).delete();
            }
        }
        // Reached only after a successful write, because a failure leaves the method from the
        // finally block with its exception.
        if (progressBar != null) {
            progressBar.setValue(progressBar.getMaximum());
        }
    }

    /**
     * Writes the display values of each accepted row, one sheet row per accepted row, so rejected
     * rows leave no gap. Each cell is typed by getWritableCellAt, formatted by the provider, then
     * copied to its packed sheet position.
     */
    protected void exportTableData(final JProgressBar progressBar,
            RowFilter rowFilter, WritableSheet writableSheet, Row row, ColumnFilter columnFilter)
            throws WriteException, RowsExceededException {
        if (columnFilter == null) {
            columnFilter = new DefaultColumnFilter();
        }

        for (int rowIndex = 0; rowIndex < getRowCount(); rowIndex++) {
            if (rowFilter.accept(rowIndex, this)) {
                int cellColumnIndex = 0;
                for (int colIndex = 0; colIndex < getColumnCount(); colIndex++) {
                    if (progressBar != null) {
                        // Progress uses table row and column numbers; row 0, column 1 of a
                        // 4-column table reports (2 + 0) * 4 + 1 = 9.
                        progressBar.setValue((2 + rowIndex) * getColumnCount()
                                + colIndex);
                    }

                    if (columnFilter.accept(colIndex, this)) {
                        Object value = getDisplayValueAt(rowIndex, colIndex);

                        WritableCell writableCell = getWritableCellAt(rowIndex,
                                colIndex, value);
                        writableCell.setCellFormat(getCellFormatPrivoder()
                                .getDataCellFormatAt(rowIndex, colIndex, this));
                        writableSheet.addCell(writableCell.copyTo(
                                cellColumnIndex, row.getIndex()));
                        cellColumnIndex++;
                    }
                }
                row.inc();
            }
        }
    }

    /**
     * Writes one row of totals; values are asked for by model column index, so moved columns still
     * get their own totals. Nothing is written without a total line model.
     */
    protected void exportTableTotalLineData(final JProgressBar progressBar,
            RowFilter rowFilter, WritableSheet writableSheet, Row row, ColumnFilter columnFilter)
            throws WriteException, RowsExceededException {
        if (totalLineModel == null) {
            return;
        }

        // rowIndex only places the temporary cell from getWritableCellAt; the sheet position comes
        // from copyTo.
        int rowIndex = row.getIndex();
        int cellColumnIndex = 0;
        for (int colIndex = 0; colIndex < getColumnCount(); colIndex++) {
            if (columnFilter.accept(colIndex, this)) {
                Object value = getTotalLineModel().getTotalValuteAt(
                        this.convertColumnIndexToModel(colIndex));

            WritableCell writableCell = this.getWritableCellAt(rowIndex,
                    colIndex, value);
            writableCell.setCellFormat(this.getCellFormatPrivoder()
                    .getTotalCellFormatAt(colIndex, this));
            writableSheet.addCell(writableCell.copyTo(cellColumnIndex,
                    row.getIndex()));
                cellColumnIndex++;
            }
        }
        row.inc();
    }

    /**
     * Writes the column titles, preceded by one row of group titles when the header has column
     * groups. All groups share that row: each unbroken run of a group's columns gets the group
     * title merged across the run, and a column outside every group has its title merged down over
     * both rows. For columns A, B, C with B and C in group G, the first row holds A spanning both
     * rows and G across B and C, and the second row holds B and C.
     */
    protected void exportTableHeader(final JProgressBar progressBar,
            WritableSheet writableSheet, Row row, JGroupableTableHeader header, ColumnFilter columnFilter)
            throws WriteException, RowsExceededException {
        if (columnFilter == null) {
            columnFilter = new DefaultColumnFilter();
        }
        int cellColumnIndex = 0;
        if (header != null) {
            WritableCellFormat headerCellFormatAt = getCellFormatPrivoder()
                    .getHeaderCellFormatAt(this);
            if (header.getColumnGroupCount() > 0) {
                for (ColumnGroup group : header.getColumnGroups()) {
                    Object title = group.getHeaderValue();
                    int fromIndex = -1;
                    cellColumnIndex = 0;
                    for (int columnIndex = 0; columnIndex < columnModel
                            .getColumnCount(); columnIndex++) {
                        if (columnFilter.accept(columnIndex, this)) {
                            TableColumn column = columnModel
                                    .getColumn(columnIndex);
                            if (group.isInclude(column)) {
                                // fromIndex is the sheet column where the current run began; -1
                                // means no run is open.
                                if (fromIndex == -1) {
                                    fromIndex = cellColumnIndex;
                                }
                                // A run closes at the last column or when the next column of the
                                // model is outside the group; that next column is checked even if
                                // the filter rejects it.
                                if (columnIndex == columnModel.getColumnCount() - 1
                                        || !group.isInclude(columnModel
                                                .getColumn(columnIndex + 1))) {
                                    Label label = new Label(fromIndex, row
                                            .getIndex(), title == null ? ""
                                            : title.toString(),
                                            headerCellFormatAt);
                                    writableSheet.addCell(label);
                                    writableSheet.mergeCells(fromIndex, row
                                            .getIndex(), cellColumnIndex, row
                                            .getIndex());

                                    fromIndex = -1;
                                }
                            }
                            cellColumnIndex++;
                        }
                    }
                }
                row.inc();
            }
            cellColumnIndex = 0;
            for (int i = 0; i < header.getColumnModel().getColumnCount(); i++) {
                if (columnFilter.accept(i, this)) {
                    if (progressBar != null) {
                        // Header progress just counts columns.
                        progressBar.setValue((1 + 0) * i);
                    }
                    TableColumn column = header.getColumnModel().getColumn(i);
                    String title = (String) column.getHeaderValue();

                    Label l = null;
                    // When groups exist, a column in no group is written on the group row and
                    // merged down into the title row.
                    if (header.getColumnGroupCount() > 0
                            && header.getColumnGroup(column) == null) {
                        l = new Label(cellColumnIndex, row.getIndex() - 1,
                                title, headerCellFormatAt);
                        writableSheet.addCell(l);
                        writableSheet.mergeCells(cellColumnIndex, row.getIndex() - 1,
                                cellColumnIndex, row.getIndex());
                    } else {
                        l = new Label(cellColumnIndex, row.getIndex(), title,
                                headerCellFormatAt);
                        writableSheet.addCell(l);
                    }
                    cellColumnIndex++;
                }
            }
            row.inc();
        }
    }

    /**
     * Counts the columns the filter accepts; header component rows are merged across this many
     * sheet columns.
     */
    private int getExportColumnCount(ColumnFilter columnFilter) {
        int retVal = 0;
        for (int i = 0; i < this.getColumnCount(); i++) {
            if (columnFilter.accept(i, this)) {
                retVal++;
            }
        }
        return retVal;
    }

    /**
     * Writes each non-null row element of the header's extra component as one merged row across
     * all exported columns, above the column titles. Font family and size are copied, but only a
     * plain BOLD or plain ITALIC style carries over, so bold italic exports as plain. LEFT, CENTER
     * and RIGHT map to sheet alignment; any other value becomes left.
     */
    protected void exportTableHeaderComponent(WritableSheet writableSheet, Row row, JGroupableTableHeader header, ColumnFilter columnFilter)
            throws WriteException, RowsExceededException {
        if (columnFilter == null) {
            columnFilter = new DefaultColumnFilter();
        }

        Label l;
        if (header.getHeaderComponent() != null) {
            HeaderComponent c = header.getHeaderComponent();
            if (c.getRowElements() != null) {
                for (RowElement element : c.getRowElements()) {
                    if (element != null) {
                        Font font = element.getFont();
                        WritableFont wFont = new WritableFont(
                                WritableFont.createFont(font.getFamily()));
                        wFont.setPointSize(font.getSize());
                        switch (font.getStyle()) {
                        case Font.BOLD:
                            wFont.setBoldStyle(WritableFont.BOLD);
                            break;
                        case Font.ITALIC:
                            wFont.setItalic(true);
                            break;
                        default:
                            break;
                        }
                        WritableCellFormat format = new WritableCellFormat(wFont);
                        Alignment ali;
                        switch (element.getHorizontalAlignment()) {
                        case SwingConstants.LEFT:
                            ali = Alignment.LEFT;
                            break;
                        case SwingConstants.CENTER:
                            ali = Alignment.CENTRE;
                            break;
                        case SwingConstants.RIGHT:
                            ali = Alignment.RIGHT;
                            break;
                        default:
                            ali = Alignment.LEFT;
                            break;
                        }
                        format.setAlignment(ali);
                        l = new Label(0, row.getIndex(), element.getValue(),
                                format);
                        writableSheet.addCell(l);
                        writableSheet.mergeCells(0, row.getIndex(), this
                                .getExportColumnCount(columnFilter) - 1, row.getIndex());
                        row.inc();
                    }
                }
            }
        }
    }

    /**
     * The value as the cell's renderer presents it. The cast holds because getCellRenderer always
     * returns the wrapping renderer, which implements TableCellDisplayValueProvider.
     */
    public Object getDisplayValueAt(int row, int column) {
        TableCellRenderer cellRenderer = getCellRenderer(row, column);
        Object value = super.getValueAt(row, column);
        return ((TableCellDisplayValueProvider) cellRenderer).getDisplayValue(
                this, value, row, column);
    }

    /**
     * Picks the jxl cell type from the model column class: numeric classes give number cells, all
     * others text. Numbers are parsed from value.toString(), so null counts as 0 and text
     * BigDecimal cannot parse, such as "1,234", is logged and written as 0. Dates become
     * yyyy-MM-dd text. row and col only place the temporary cell; callers copy it to its sheet
     * position.
     */
    protected WritableCell getWritableCellAt(int row, int col, Object value) {
        int index = this.convertColumnIndexToModel(col);
        Class clazz = getModel().getColumnClass(index);

        if (Number.class.isAssignableFrom(clazz) || clazz == int.class
                || clazz == double.class || clazz == float.class
                || clazz == long.class) {
            BigDecimal bigDecimal = new BigDecimal(0);
            try {
                bigDecimal = new BigDecimal((value == null ? "0" : value
                        .toString()));
            } catch (Throwable e) {
                System.err.println(clazz.getName());
                System.err.println(value);
                e.printStackTrace();
            }
            return new jxl.write.Number(col, row, bigDecimal.doubleValue());
        } else {
            if (value instanceof Date) {
                value = new SimpleDateFormat("yyyy-MM-dd").format(value);
            }
            return new Label(col, row, value == null ? "" : value.toString());
        }
    }

    /**
     * Wraps the renderer JTable would use and stores the wrapper on the column, so later calls
     * find it already wrapped and return it unchanged. All rows of that column then share this one
     * wrapper, even where JTable would have chosen a class-based default renderer.
     */
    public TableCellRenderer getCellRenderer(int _row, int _column) {
        TableCellRenderer renderer = super.getCellRenderer(_row, _column);
        if (!(renderer instanceof AppearanceDectoratorCellRenderer)) {
            renderer = new AppearanceDectoratorCellRenderer(renderer);
            this.getColumnModel().getColumn(_column).setCellRenderer(renderer);
        }

        return renderer;
    }

    /**
     * Even rows use the table background and odd rows the alternating color: row 0 plain, row 1
     * shaded, row 2 plain.
     */
    protected Color getCellBackground(int row, int column) {
        if ((row % 2) != 0) {
            return getAlternatingColor();
        } else {
            return getBackground();
        }
    }

    /**
     * Registers the basic UI class under uiClassID if the look and feel lacks it, so
     * super.updateUI can create the UI; then updates the header and row header and installs a
     * copy-only transfer handler.
     */
    public void updateUI() {
        if (UIManager.get(uiClassID) == null) {
            UIManager.getLookAndFeelDefaults().put(uiClassID,
                    "com.pellerix.smartclient.plaf.basic.BasicGroupableTableUI");
        }
        super.updateUI();
        getTableHeader().updateUI();
        getTableRowHeader().updateUI();

        // Copies cells as tab-separated plain text and as an HTML table, both built from the
        // table's display values.
        class TableTransferHandler extends TransferHandler implements UIResource {
            protected Transferable createTransferable(JComponent c) {
                if (c instanceof JTable) {
                    JTable table = (JTable) c;
                    // With neither rows nor columns selectable, nothing is copied.
                    if (!table.getRowSelectionAllowed()
                            && !table.getColumnSelectionAllowed()) {
                        return null;
                    }
                    int[] rows;
                    int[] cols;
                    // When one axis is not selectable it is taken whole: with row selection off,
                    // every row of the selected columns is copied.
                    if (!table.getRowSelectionAllowed()) {
                        int rowCount = table.getRowCount();
                        rows = new int[rowCount];
                        for (int counter = 0; counter < rowCount; counter++)
                            rows[counter] = counter;
                    } else {
                        rows = table.getSelectedRows();
                    }

                    if (!table.getColumnSelectionAllowed()) {
                        int colCount = table.getColumnCount();
                        cols = new int[colCount];
                        for (int counter = 0; counter < colCount; counter++)
                            cols[counter] = counter;
                    } else {
                        cols = table.getSelectedColumns();
                    }

                    if (rows == null || cols == null || rows.length == 0
                            || cols.length == 0)
                        return null;

                    StringBuffer plainBuf = new StringBuffer();
                    StringBuffer htmlBuf = new StringBuffer();

                    htmlBuf.append("<html>\n<body>\n<table>\n");

                    // Two rows by two columns holding a, b, c and d give the plain text
                    // "a\tb\nc\td".
                    for (int row = 0; row < rows.length; row++) {
                        htmlBuf.append("<tr>\n");
                        for (int col = 0; col < cols.length; col++) {
                            Object obj = getDisplayValueAt(rows[row], cols[col]);
                            String val = ((obj == null) ? "" : obj.toString());
                            plainBuf.append(val + "\t");
                            htmlBuf.append("  <td>" + val + "</td>\n");
                        }
                        // we want a newline at the end of each line and not a
                        // tab
                        plainBuf.deleteCharAt(plainBuf.length() - 1).append(
                                "\n");
                        htmlBuf.append("</tr>\n");
                    }

                    // remove the last newline
                    plainBuf.deleteCharAt(plainBuf.length() - 1);
                    htmlBuf.append("</table>\n</body>\n</html>");

                    return new BasicTransferable(plainBuf.toString(), htmlBuf
                            .toString());
                } else {
                    return null;
                }
            }

            public int getSourceActions(JComponent c) {
                return COPY;
            }
        }
        // A new handler is installed on every UI update.
        setTransferHandler(new TableTransferHandler());

        if (tableRowHeader != null) {
            tableRowHeader.updateUI();
        }
    }

    /**
     * Every cell gets the table foreground; subclasses can override this to vary it per cell.
     */
    protected Color getCellForeground(int row, int column) {
        return getForeground();
    }

    /**
     * Printing goes through TablePrintable rather than JTable's own printable.
     */
    public Printable getPrintable(JTable.PrintMode printMode,
            MessageFormat headerFormat, MessageFormat footerFormat) {
        return new TablePrintable(JGroupableTable.this, printMode,
                headerFormat, footerFormat);
    }

    // 配置保存------------------------------------------
    // Runs the saves one after another, in the order they were made; its thread ends when idle.
    private static final ExecutorService preferenceSaver = new ThreadPoolExecutor(0, 1, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Copies the current layout into a map on the calling thread, then serializes and stores it on
     * the shared saver thread so the caller does not wait for the store. A failed store is only
     * reported on standard error.
     */
    public synchronized void savePreferences() {
        final String name = getPreferencesKey();
        if (name == null) {
            return;
        }

        final Map<Object, Object> map = new HashMap<Object, Object>();
        saveState(map);
        // 后台保存
        Runnable saver = new Runnable() {
            public void run() {
                try {
                    // The key is read again when the task runs, not when savePreferences was
                    // called.
                    JGroupableTable.this.getPreferenceStore().save(getPreferencesKey(),
                            object2ByteArray(map));
                    // Cleared only after a successful store.
                    map.clear();
                } catch (IOException e) {
                    System.err.println("配置保存失败：" + e.getMessage());
                }
            }
        };
        preferenceSaver.execute(saver);
    }

    /**
     * Reads and applies the saved layout on the calling thread; with no key, no stored data or
     * unreadable data the columns stay as they are.
     */
    public synchronized void loadPreferences() {
        final String name = getPreferencesKey();
        if (name == null) {
            return;
        }

        byte[] data = getPreferenceStore().load(name);
        if (data == null) {
            return;
        }

        Map<Object, Object> map = null;
        try {
            // A failure to deserialize or a stored object that is not a Map is caught here and
            // ends the load.
            map = (Map) byteArray2Object(data);
        } catch (Exception e) {
            System.err.println("加载失败：" + e.getMessage());
            return;
        }
        this.restoreState(map);
        map.clear();
    }

    /**
     * Puts width_map (identifier to preferred width), order_set (identifiers in getAllTableColumns
     * order, hidden ones included) and hided_set when the column model is hideable, plus
     * VIEW_LOCATION inside a viewport. Identifiers and values must be serializable for
     * savePreferences to store them.
     */
    protected synchronized void saveState(Map<Object, Object> map) {
        if (columnModel instanceof HideableTableColumnModel) {
            HideableTableColumnModel cModel = (HideableTableColumnModel) columnModel;
            Set<Object> orderSet = new LinkedHashSet<Object>();
            Map<Object, Object> widthMap = new LinkedHashMap<Object, Object>();
            for (TableColumn c : cModel.getAllTableColumns()) {
                Object identifier = c.getIdentifier();
                orderSet.add(identifier);
                widthMap.put(identifier, c.getPreferredWidth());
            }

            Set<Object> hidedSet = new LinkedHashSet<Object>();
            for (TableColumn c : cModel.getHidedTableColumns()) {
                Object identifier = c.getIdentifier();
                hidedSet.add(identifier);
            }
            debug(orderSet);
            map.put("width_map", widthMap);
            map.put("order_set", orderSet);
            map.put("hided_set", hidedSet);
        }
        if (this.getParent() instanceof JViewport) {
            map.put("VIEW_LOCATION", ((JViewport) this.getParent())
                    .getViewPosition());
        }
    }

    /**
     * Applies a saved map in four steps: preferred widths, column order, hidden columns, scroll
     * position. Missing entries count as empty, so an empty map leaves widths and visibility alone
     * but still rebuilds the column model.
     */
    protected synchronized void restoreState(Map<Object, Object> map) {
        Map<Object, Object> widthMap = (Map) map.get("width_map");
        Set<Object> orderSet = (Set) map.get("order_set");
        Set<Object> hidedSet = (Set) map.get("hided_set");

        widthMap = widthMap == null ? new LinkedHashMap<Object, Object>()
                : widthMap;
        orderSet = orderSet == null ? new LinkedHashSet<Object>() : orderSet;
        hidedSet = hidedSet == null ? new LinkedHashSet<Object>() : hidedSet;

        // columnMap links identifiers to the live columns; later steps look columns up through it,
        // and identifiers the current model does not know are skipped.
        Map<Object, TableColumn> columnMap = new LinkedHashMap<Object, TableColumn>();
        Enumeration<TableColumn> e = columnModel.getColumns();
        while (e.hasMoreElements()) {
            TableColumn column = e.nextElement();
            Object identifier = column.getIdentifier();
            if (widthMap.containsKey(identifier)) {
                column.setPreferredWidth((Integer) widthMap.get(identifier));
            }
            columnMap.put(identifier, column);
        }

        if (orderSet != null) {
            Set<TableColumn> columnSet = new LinkedHashSet<TableColumn>();
            TableColumnModel oldTableColumnModel = this.getColumnModel();
            // A fresh column model is filled first in the saved order, then with any current
            // columns the saved order did not name, in their current order. Saved order [C, A]
            // over current columns [A, B, C] gives C, A, B.
            TableColumnModel cModel = this.createDefaultColumnModel();

            this.setColumnModel(cModel);
            for (Object identifier : orderSet) {
                TableColumn column = columnMap.get(identifier);
                if (column != null) {
                    columnSet.add(column);
                    this.addColumn(column);
                }
            }

            for (int i = 0; i < oldTableColumnModel.getColumnCount(); i++) {
                TableColumn column = oldTableColumnModel.getColumn(i);
                if (column != null && !columnSet.contains(column)) {
                    this.addColumn(column);
                }
            }

            // Rebuilds the checkboxes for the new model; all start selected, so the hiding below
            // starts from every column shown.
            updatePopupMenu();
        }

        // A saved hidden set at least as large as the column count is ignored, so a restore never
        // hides every column; with 4 columns, 4 saved hidden identifiers hide none.
        if (hidedSet != null && hidedSet.size() < getColumnCount()) {
            for (Object identifier : hidedSet) {
                TableColumn column = columnMap.get(identifier);
                if (column != null) {
                    hideColumn(column);
                }
            }
        }

        if (this.getParent() instanceof JViewport) {
            Point viewLocation = (Point) map.get("VIEW_LOCATION");
            if (viewLocation != null) {
                ((JViewport) this.getParent()).setViewPosition(viewLocation);
            }
        }
    }

    /**
     * Hides a column through its checkbox by unchecking it and removing the column from the column
     * model; a column with no checkbox is left alone.
     */
    private synchronized void hideColumn(TableColumn column) {
        for (JCheckBox checkBox : checkBoxColumnMap.keySet()) {
            if (checkBoxColumnMap.get(checkBox) == column) {
                checkBox.setSelected(false);
                columnModel.removeColumn(column);
            }
        }
    }

    /**
     * Java serialization of the map; these bytes are what the preference store holds.
     */
    private byte[] object2ByteArray(Object object) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(object);
        oos.flush();
        byte[] retValue = bos.toByteArray();
        bos.close();
        return retValue;
    }

    private Object byteArray2Object(byte[] bytes) throws IOException,
            ClassNotFoundException {
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        // Reads back one serialized object; its classes must be loadable or the call fails.
        ObjectInputStream ois = new ObjectInputStream(bis);
        Object retValue = ois.readObject();
        ois.close();
        return retValue;
    }

    /**
     * Puts the row header and its corner component into the owning scroll pane, replacing only
     * what differs; without an owning scroll pane it does nothing.
     */
    protected void installTableRowHeader() {
        if (ownerScrollPane != null) {
            TableRowHeader tableRowHeader = getTableRowHeader();
            if (ownerScrollPane.getRowHeader().getView() != tableRowHeader) {
                ownerScrollPane.setRowHeaderView(tableRowHeader);
            }
            if (ownerScrollPane.getCorner(JScrollPane.UPPER_LEFT_CORNER) != getTableRowHeader()
                    .getRowHeaderUpperLeftComponent()) {
                ownerScrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER,
                        getTableRowHeader().getRowHeaderUpperLeftComponent());
            }
        }
    }

    /**
     * Walks up the parents to the topmost container; returns the table itself when it has no
     * parent.
     */
    protected Component findAncestor() {
        Component comp = this;
        while (comp != null) {
            if (comp.getParent() == null) {
                return comp;
            }
            comp = comp.getParent();
        }
        return null;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Checked by editCellAt, which then refuses every edit.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isInstantEdit() {
        return instantEdit;
    }

    public void setInstantEdit(boolean instantEdit) {
        this.instantEdit = instantEdit;
    }

    /**
     * After normal printing, draws a vertical line in the grid color along the left edge over the
     * full height.
     */
    public void print(Graphics g) {
        super.print(g);
        g.setColor(getGridColor());
        g.drawLine(0, 0, 0, getHeight());
    }

    /**
     * Rebuilds the column menu: one checkbox per column in the current column model, then a
     * separator and a show-all item. The old boxes are detached from their columns first, using
     * the header listener each box carries as a client property.
     */
    protected void updatePopupMenu() {
        if (checkBoxColumnMap == null) {
            checkBoxColumnMap = new HashMap<JCheckBox, TableColumn>();
        } else {
            // The old boxes' header listeners leave their columns with them.
            for (JCheckBox box : checkBoxColumnMap.keySet()) {
                checkBoxColumnMap.get(box).removePropertyChangeListener(
                        (PropertyChangeListener) box
                                .getClientProperty(PropertyChangeListener.class));
            }
            checkBoxColumnMap.clear();
        }

        if (popupMenu == null) {
            popupMenu = createDefaultPopupMenu();
        }else{
            // Only the items are removed; the menu object, and the listener init added to it,
            // stay.
            popupMenu.removeAll();
        }

        TableColumnModel columnModel = this.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            final TableColumn column = columnModel.getColumn(i);

            final JCheckBox checkBox = new JCheckBox(column.getHeaderValue()
                    .toString());
            // Keeps the checkbox label in step with the column's header value.
            PropertyChangeListener headerListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if (evt.getPropertyName().equals("headerValue")) {
                        checkBox.setText((String) evt.getNewValue());
                    }
                }
            };
            column.addPropertyChangeListener(headerListener);
            checkBox.putClientProperty(PropertyChangeListener.class, headerListener);
            checkBoxColumnMap.put(checkBox, column);
            checkBox.setFocusable(false);
            checkBox.setSelected(true);
            checkBox.setOpaque(false);
            // Toggling shows or hides the column, refreshes the enable state so the last visible
            // column stays locked, and saves preferences.
            checkBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JCheckBox box = (JCheckBox) e.getSource();
                    TableColumn aColumn = checkBoxColumnMap.get(box);
                    if (box.isSelected()) {
                        addColumn(aColumn);
                    } else {
                        removeColumn(aColumn);
                    }
                    updatePopupMenuComponentEnable();
                    savePreferences();
                }
            });
            popupMenu.add(checkBox);
        }
        popupMenu.addSeparator();
        // Adds the column of every unchecked box back to the column model, checks the box, then
        // saves preferences.
        popupMenu.add(new AbstractAction("全部显示") {
            public void actionPerformed(ActionEvent e) {
                for (JCheckBox checkBox : checkBoxColumnMap.keySet()) {
                    if (!checkBox.isSelected()) {
                        getColumnModel().addColumn(
                                checkBoxColumnMap.get(checkBox));
                        checkBox.setSelected(true);
                    }
                }
                savePreferences();
            }
        });
    }

    /**
     * Every layout set on the menu is swapped for ScrollableMenuLayout, including one set during
     * JPopupMenu's own setup.
     */
    protected JPopupMenu createDefaultPopupMenu() {
        return new JPopupMenu() {
            public void setLayout(LayoutManager mgr) {
                super.setLayout(new ScrollableMenuLayout());
            }
        };
    }

    /**
     * For each identifier, finds the checkbox of the column with an equal identifier and hides
     * that column. An unknown identifier throws IllegalArgumentException, but identifiers handled
     * before it stay hidden.
     */
    public synchronized void hideColumns(Object[] identifiers) {
        for (Object id : identifiers) {
            boolean colExists = false;
            for (JCheckBox checkBox : checkBoxColumnMap.keySet()) {
                TableColumn col = checkBoxColumnMap.get(checkBox);
                // An id that is already hidden counts as existing and changes nothing.
                if (col.getIdentifier().equals(id)) {
                    colExists = true;
                    if (checkBox.isSelected()) {
                        checkBox.setSelected(false);
                        removeColumn(col);
                        break;
                    }
                }
            }
            if (!colExists) {
                throw new IllegalArgumentException(String.format("列 %s 不存在", id));
            }
        }
    }

    /**
     * Mirror of hideColumns: an identifier whose column is already shown counts as found and
     * changes nothing, and an unknown one throws after earlier ones were applied.
     */
    public synchronized void showColumns(Object[] identifiers) {
        for (Object id : identifiers) {
            boolean colExists = false;
            for (JCheckBox checkBox : checkBoxColumnMap.keySet()) {
                TableColumn col = checkBoxColumnMap.get(checkBox);
                Object identifier = col.getIdentifier();
                if (identifier.equals(id)) {
                    colExists = true;
                    if (!checkBox.isSelected()) {
                        checkBox.setSelected(true);
                        addColumn(col);
                        break;
                    }
                }
            }
            if (!colExists) {
                throw new IllegalArgumentException(String.format("列 %s 不存在", id));
            }
        }
    }

    /**
     * Reads from the tableRowHeader field directly rather than through getTableRowHeader.
     */
    public Integer[] getCheckedRows() {
        return tableRowHeader.getCheckedRows();
    }

    /**
     * Checks rows one at a time, each within 0 to getRowCount() - 1; an invalid entry throws after
     * earlier entries were already checked. With 3 rows, [0, 3] checks row 0 and then throws for
     * 3. notify is passed to the row header unchanged.
     */
    public void setCheckedRows(Integer[] rows, boolean notify) {
        if (rows == null) {
            throw new IllegalArgumentException("rows 不能为 null");
        }
        for (Integer row : rows) {
            if (row == null || row < 0 || row > getRowCount() - 1) {
                throw new IllegalArgumentException("无效的row " + row);
            }
            tableRowHeader.checkedRow(row, notify);
        }
    }

    public boolean isShowCheckedColumn() {
        return getTableRowHeader().isShowCheckedColumn();
    }

    /**
     * With a total line model, cells overlapping a band of totalLineHeight pixels at the bottom of
     * the visible area are not editable. With the view at y 100, height 300 and a line height of
     * 18, the band starts at y 382, and any cell rect reaching past 382 is refused.
     */
    public boolean isCellEditable(int row, int column) {
        if (this.getTotalLineModel() != null) {
            Container parent = this.getParent();
            if (parent instanceof JViewport) {
                Rectangle viewRect = ((JViewport) parent).getViewRect();
                int y1 = viewRect.y + viewRect.height;
                int y2 = y1 - this.getTotalLineHeight();
                Rectangle newRect = new Rectangle(0, y2, getWidth(), getHeight());
                if (newRect.intersects(getCellRect(row, column, true))) {
                    return false;
                }
            }
        }
        return super.isCellEditable(row, column);
    }

    public void setShowCheckedColumn(boolean showCheckedColumn) {
        getTableRowHeader().setShowCheckedColumn(showCheckedColumn);
    }

    /**
     * The row header keeps its own row list, which must be refreshed after one row's height
     * changes.
     */
    public void setRowHeight(int row, int rowHeight) {
        super.setRowHeight(row, rowHeight);
        getTableRowHeader().updateRowList();
    }

    /**
     * Resize listeners share JComponent's listenerList, keyed by ColumnResizeListener.class.
     */
    public void addColumnResizeListener(ColumnResizeListener listener) {
        this.listenerList.add(ColumnResizeListener.class, listener);
    }

    public void removeColumnResizeListener(ColumnResizeListener listener) {
        this.listenerList.remove(ColumnResizeListener.class, listener);
    }

    /**
     * Listeners are called in the order of the array listenerList returns.
     */
    protected void fireColumnResized(ColumnResizeEvent event) {
        ColumnResizeListener[] listeners = this.listenerList
                .getListeners(ColumnResizeListener.class);
        for (ColumnResizeListener listener : listeners) {
            listener.columnResized(event);
        }
    }

    /**
     * Looks among shown columns first through JTable; when that fails, searches every column the
     * hideable column model holds, so hidden columns are found too. An unknown identifier throws
     * IllegalArgumentException either way.
     */
    public TableColumn getColumn(Object identifier) {
        if (identifier == null) {
            throw new IllegalArgumentException("identifier can't be null");
        }
        try {
            return super.getColumn(identifier);
        } catch (Exception e) {
            // fall back to hidden columns as well
            for (TableColumn c : ((HideableTableColumnModel) getColumnModel())
                    .getAllTableColumns()) {
                if (identifier.equals(c.getIdentifier())) {
                    return c;
                }
            }
            throw new IllegalArgumentException("Identifier not found");
        }
    }

    /**
     * Y position of the total line in table coordinates: the bottom of the visible area minus the
     * line height, held at the table's preferred height minus the line height once scrolled to the
     * end. With preferred height 500, line height 18 and view y 100, height 300, y is 382; with
     * view y 200 it is 482. Outside a viewport the point is (0, 0).
     */
    public Point getTotalLineLocation() {
        Container parent = this.getParent();
        if (parent instanceof JViewport) {
            Rectangle viewRect = ((JViewport) parent).getViewRect();
            Dimension preferredSize = getPreferredSize();
            if (viewRect.y + viewRect.height >= preferredSize.height) {
                return new Point(0, preferredSize.height - this.getTotalLineHeight());
            } else {
                return new Point(0, viewRect.y + viewRect.height
                        - this.getTotalLineHeight());
            }
        } else {
            return new Point();
        }
    }

    /**
     * Acts only with AUTO_RESIZE_OFF; fits each shown column to its content, then saves the new
     * widths.
     */
    public void fitColumnsWidth() {
        if (this.getAutoResizeMode() == JTable.AUTO_RESIZE_OFF) {
            final JGroupableTableHeader header = getTableHeader();
            for (int i = 0; i < header.getColumnModel().getColumnCount(); i++) {
                header.fitColumnWidth(i, false);
            }
            savePreferences();
        }
    }

    /**
     * The local flag is false, so this returns before printing anything.
     */
    private void debug(Object... args) {
        boolean debug = false;
        if (!debug) {
            return;
        }
        for (Object s : args) {
            System.out.println(s);
        }
    }

    /**
     * Returns the name of the UI class that implements the L&F for this
     * component.
     * 
     * @return the string "GroupableTableUI";
     * @see UIDefaults#getUI
     */
    public String getUIClassID() {
        return uiClassID;
    }
}
