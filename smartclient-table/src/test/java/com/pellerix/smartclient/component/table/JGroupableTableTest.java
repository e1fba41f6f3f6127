/*
 * Tests JGroupableTable through the inherited table, show, click and find helpers and
 * TableExample.OrderModel. It covers the installed UI delegates, the row header and corner placed
 * in the scroll pane, alternating row colours and header sort arrows. It also covers hiding and
 * showing columns by identifier and through the corner's popup menu, and a saved column layout
 * restored by a second table with the same preferences key. The last tests cover row checks made
 * by clicks, the corner box and calls, with the CheckedEvents they send, and fitting columns to
 * their text on a double click of the corner.
 */
package com.pellerix.smartclient.component.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;

import org.junit.Test;

import com.pellerix.smartclient.plaf.basic.BasicGroupableTableHeaderUI;
import com.pellerix.smartclient.plaf.basic.BasicGroupableTableUI;

public class JGroupableTableTest extends SwingTestCase {

   /**
    * Returns the identifiers in view order, so hidden columns are absent and moved columns show
    * where they sit.
    */
   private static List<Object> identifiers(JGroupableTable table) {
      List<Object> ids = new ArrayList<Object>();
      for (int i = 0; i < table.getColumnCount(); i++) {
         ids.add(table.getColumnModel().getColumn(i).getIdentifier());
      }
      return ids;
   }

   /**
    * The value passed is irrelevant; only the icon of the returned label is inspected for the
    * given view column.
    */
   private static JLabel headerLabel(JGroupableTable table, int column) {
      return (JLabel) table.getTableHeader().getDefaultRenderer()
            .getTableCellRendererComponent(table, "title", false, false, -1, column);
   }

   @Test
   public void shownTableHasDelegatesRowHeaderCornerAndSortArrow() {
      JGroupableTable table = table(4);
      JScrollPane pane = show(table);
      assertTrue(table.getUI() instanceof BasicGroupableTableUI);
      assertTrue(table.getTableHeader().getUI() instanceof BasicGroupableTableHeaderUI);
      assertSame(table.getTableRowHeader(), pane.getRowHeader().getView());
      assertSame(table.getTableRowHeader().getRowHeaderUpperLeftComponent(),
            pane.getCorner(JScrollPane.UPPER_LEFT_CORNER));
      // Row 1 gets the alternating colour, while row 2 keeps the table's background.
      assertEquals(table.getAlternatingColor(),
            table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getBackground());
      assertEquals(table.getBackground(),
            table.prepareRenderer(table.getCellRenderer(2, 0), 2, 0).getBackground());

      table.setAutoCreateRowSorter(true);
      table.moveColumn(1, 0); // the model's "Amount" is shown first
      // toggleSortOrder takes a model index, so Amount is sorted ascending. It now shows in view
      // column 0, which gets the arrow, while view column 1 and the corner's -1 get none.
      table.getRowSorter().toggleSortOrder(1);
      assertSame(UIManager.getIcon("Table.ascendingSortIcon"), headerLabel(table, 0).getIcon());
      assertNull(headerLabel(table, 1).getIcon());
      assertNull(headerLabel(table, -1).getIcon());
      table.getRowSorter().toggleSortOrder(1);
      assertSame(UIManager.getIcon("Table.descendingSortIcon"), headerLabel(table, 0).getIcon());
   }

   @Test
   public void columnsHideAndShowByIdentifierAndThroughTheCornerMenu() {
      JGroupableTable table = table(3);
      table.hideColumns(new Object[] { "Amount", "Date" });
      assertEquals(Arrays.asList("Customer", "Price"), identifiers(table));
      // Shown columns return at their model positions, not in the order asked for, so Date, named
      // first, ends last.
      table.showColumns(new Object[] { "Date", "Amount" });
      assertEquals(Arrays.asList("Customer", "Amount", "Price", "Date"), identifiers(table));
      for (boolean hide : new boolean[] { true, false }) {
         try {
            if (hide) {
               table.hideColumns(new Object[] { "Unknown" });
            } else {
               table.showColumns(new Object[] { "Unknown" });
            }
            fail("an unknown identifier is refused");
         } catch (IllegalArgumentException expected) {
         }
      }

      show(table);
      Component corner = table.getTableRowHeader().getRowHeaderUpperLeftComponent();
      // A right click on the corner opens the column menu, with one check box per column and a
      // show-all item.
      click(corner, 5, 5, MouseEvent.BUTTON3, 1);
      assertTrue(table.popupMenu.isVisible());
      List<JCheckBox> boxes = new ArrayList<JCheckBox>();
      JMenuItem showAll = null;
      for (Component c : table.popupMenu.getComponents()) {
         if (c instanceof JCheckBox) {
            boxes.add((JCheckBox) c);
         } else if (c instanceof JMenuItem) {
            showAll = (JMenuItem) c;
         }
      }
      assertEquals(4, boxes.size());
      assertEquals("全部显示", showAll.getText());
      // Unchecking boxes 1 to 3 hides three of the four columns; the remaining box is then
      // disabled, so at least one column always stays visible.
      for (JCheckBox box : boxes.subList(1, 4)) {
         box.doClick();
      }
      assertEquals(1, table.getColumnCount());
      assertFalse("the last visible column can't be hidden", boxes.get(0).isEnabled());
      showAll.doClick();
      assertEquals(4, table.getColumnCount());
   }

   @Test
   public void savedLayoutComesBackOnTheNextSetModel() throws Exception {
      // A nanoTime suffix gives a fresh key, so preferences from other runs can't leak in, and
      // finally removes the key again.
      String key = "JGroupableTableTest" + System.nanoTime();
      try {
         JGroupableTable first = new JGroupableTable();
         first.setPreferencesKey(key);
         first.setModel(new TableExample.OrderModel(3));
         first.getColumn("Customer").setPreferredWidth(140);
         // Date is moved to the front and Price is hidden, which gives the expected restored order
         // of Date, Customer and Amount.
         first.moveColumn(3, 0);
         first.hideColumns(new Object[] { "Price" });
         first.savePreferences();
         // Polls up to 100 times at 50 ms, about five seconds, until the store returns something
         // for the key.
         for (int i = 0; i < 100 && new DefaultPreferenceStore().load(key) == null; i++) {
            Thread.sleep(50);
         }

         JGroupableTable second = new JGroupableTable();
         second.setPreferencesKey(key);
         // The key is set before setModel, because the saved layout is applied when the model is
         // set.
         second.setModel(new TableExample.OrderModel(3));
         assertEquals(Arrays.asList("Date", "Customer", "Amount"), identifiers(second));
         assertEquals(140, second.getColumn("Customer").getPreferredWidth());
         TableColumn[] hidden = ((HideableTableColumnModel) second.getColumnModel())
               .getHidedTableColumns();
         assertEquals(1, hidden.length);
         assertEquals("Price", hidden[0].getIdentifier());
      } finally {
         Preferences.userNodeForPackage(DefaultPreferenceStore.class).remove(key);
      }
   }

   @Test
   public void rowChecksFollowClicksTheCornerBoxAndCalls() {
      JGroupableTable table = table(5);
      show(table);
      TableRowHeader rowHeader = table.getTableRowHeader();
      final List<TableRowHeader.CheckedEvent> events = new ArrayList<TableRowHeader.CheckedEvent>();
      rowHeader.addCheckedListener(e -> events.add(e));
      JList list = rowHeader.getRowList();

      Rectangle row1 = list.getCellBounds(1, 1);
      // A left click toggles a row's check, on with the first click and off with the second; that
      // second event comes from the row header and names row 1.
      click(list, row1.x + 2, row1.y + 2, MouseEvent.BUTTON1, 1);
      assertArrayEquals(new Integer[] { 1 }, table.getCheckedRows());
      click(list, row1.x + 2, row1.y + 2, MouseEvent.BUTTON1, 1);
      assertArrayEquals(new Integer[0], table.getCheckedRows());
      assertSame(rowHeader, events.get(1).getSource());
      assertArrayEquals(new int[] { 1 }, events.get(1).getRows());

      table.setCheckedRows(new Integer[] { 0 }, true);
      assertFalse(events.get(2).isMouseClicked());
      Rectangle row3 = list.getCellBounds(3, 3);
      // With row 0 checked, a right click on row 3 fills in rows 1 to 3, and the event lists them
      // from the clicked row back: 3, 2, 1.
      click(list, row3.x + 2, row3.y + 2, MouseEvent.BUTTON3, 1);
      assertArrayEquals(new Integer[] { 0, 1, 2, 3 }, table.getCheckedRows());
      assertArrayEquals(new int[] { 3, 2, 1 }, events.get(3).getRows());

      JCheckBox all = find(rowHeader.getRowHeaderUpperLeftComponent(), JCheckBox.class);
      // The corner box checks every row, and its event names only row 4, the one not already
      // checked; a second click clears all the checks.
      all.doClick();
      assertArrayEquals(new Integer[] { 0, 1, 2, 3, 4 }, table.getCheckedRows());
      assertArrayEquals(new int[] { 4 }, events.get(4).getRows());
      all.doClick();
      assertArrayEquals(new Integer[0], table.getCheckedRows());

      try {
         // With 5 rows the valid indices are 0 to 4, so 5 is refused.
         table.setCheckedRows(new Integer[] { 5 }, false);
         fail("row 5 does not exist");
      } catch (IllegalArgumentException expected) {
      }

      // A row header built directly keeps its own checked rows, set here through checkedRow.
      TableRowHeader madeForRows = new TableRowHeader(table, new RowHeaderRenderer(table));
      madeForRows.checkedRow(2, false);
      assertArrayEquals(new Integer[] { 2 }, madeForRows.getCheckedRows());
   }

   @Test
   public void doubleClickOnTheCornerFitsEachColumnToItsWidestText() {
      JGroupableTable table = table(5);
      show(table);
      List<TableColumn> resized = new ArrayList<TableColumn>();
      table.addColumnResizeListener(e -> resized.add(e.getColumn()));
      // Two clicks on the corner resize every column to its widest text in the header font plus
      // 10.
      click(table.getTableRowHeader().getRowHeaderUpperLeftComponent(), 5, 5,
            MouseEvent.BUTTON1, 2);

      FontMetrics metrics = table.getTableHeader().getFontMetrics(table.getTableHeader().getFont());
      // the widest value, and where the title is longer than every value, the title
      assertEquals(metrics.stringWidth("Customer A") + 10,
            table.getColumn("Customer").getPreferredWidth());
      assertEquals(metrics.stringWidth("Amount") + 10, table.getColumn("Amount").getPreferredWidth());
      // There is one resize event for each of the four columns, and the first is for view column
      // 0.
      assertEquals(4, resized.size());
      assertSame(table.getColumnModel().getColumn(0), resized.get(0));
   }
}
