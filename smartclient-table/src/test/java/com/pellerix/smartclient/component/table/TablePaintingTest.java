/*
 * Tests how the grouped header and the table lay out and paint their additions: a column group
 * caption, a header component strip above the columns, and a total line below the rows. Stub
 * renderers return a RecordingLabel, which logs each value it gets and the bounds it is painted
 * in. Renderer components are painted with their bounds set to the cell, so these bounds are the
 * cell rectangles. Each test shows the table so it is laid out, clears what sizing recorded, then
 * paints into an offscreen image.
 */
package com.pellerix.smartclient.component.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.junit.Test;

public class TablePaintingTest extends SwingTestCase {

   /** Records each value it is given and the rectangle it is painted in. */
   static class RecordingLabel extends JLabel {
      List<Object> values = new ArrayList<Object>();
      List<Rectangle> painted = new ArrayList<Rectangle>();

      /**
       * One label serves every cell: it records the value, takes it as text and returns itself.
       */
      JLabel with(Object value) {
         values.add(value);
         setText(String.valueOf(value));
         return this;
      }

      public void paint(Graphics g) {
         // Records the bounds instead of drawing anything.
         painted.add(getBounds());
      }

      void clear() {
         values.clear();
         painted.clear();
      }
   }

   private static Graphics image(Dimension size) {
      return new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB).getGraphics();
   }

   @Test
   public void groupCaptionIsPaintedOverItsColumnsLowerHalves() {
      JGroupableTable table = table(3);
      JGroupableTableHeader header = table.getTableHeader();
      int plainHeight = header.getPreferredSize().height;
      ColumnGroup group = header.addColumnGroup("Order", new Object[] { "Amount", "Price" });
      // A group adds a second header level, doubling the height.
      assertEquals(2 * plainHeight, header.getPreferredSize().height);

      RecordingLabel caption = new RecordingLabel();
      // The caption renderer's value is the group's name, "Order".
      group.setHeaderRenderer((t, value, selected, focus, row, column) -> caption.with(value));
      RecordingLabel cells = new RecordingLabel();
      TableCellRenderer cellRenderer = (t, value, selected, focus, row, column) -> cells.with(value);
      for (int column = 0; column < 4; column++) {
         table.getColumnModel().getColumn(column).setHeaderRenderer(cellRenderer);
      }
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); // wider than preferred
      show(table);
      caption.clear();
      cells.clear(); // sizing asks the renderers too
      header.paint(image(header.getSize()));

      assertEquals(Arrays.<Object> asList("Order"), caption.values);
      // The caption is painted once for each rectangle the group reports, in the same order.
      assertEquals(new ArrayList<Rectangle>(group.getHeadRects().keySet()), caption.painted);
      // The caption must span exactly the stretched Amount and Price header cells.
      Rectangle columns = header.getHeaderRect(1).union(header.getHeaderRect(2));
      assertEquals(columns.x, caption.painted.get(0).x);
      assertEquals(columns.width, caption.painted.get(0).width);
      // Each column title is rendered once, in view order.
      assertEquals(Arrays.<Object> asList("Customer", "Amount", "Price", "Date"), cells.values);
      for (int column = 0; column < 4; column++) {
         assertEquals(header.getHeaderRect(column), cells.painted.get(column));
      }
      // Customer, which has no group, takes the full header height, while Amount starts halfway
      // down, below the caption.
      assertEquals(header.getHeight(), cells.painted.get(0).height);
      assertEquals(header.getHeight() / 2, cells.painted.get(1).y);
   }

   @Test
   public void headerComponentStripSitsAboveTheColumnsAndTakesNoClicks() {
      JGroupableTable table = table(3);
      JGroupableTableHeader header = table.getTableHeader();
      int plainHeight = header.getPreferredSize().height;
      // A strip with no row elements; only its preferred height matters here.
      HeaderComponent strip = new HeaderComponent() {
         public RowElement[] getRowElements() {
            return new RowElement[0];
         }
      };
      strip.setPreferredSize(new Dimension(100, 30));
      header.setHeaderComponent(strip);
      // The header grows by the strip's 30 pixels.
      assertEquals(plainHeight + 30, header.getPreferredSize().height);

      show(table);
      assertEquals(header, strip.getParent());
      // A point at y=10 falls in the strip and maps to no column, while y=35 falls below it on
      // column 0.
      assertEquals(-1, header.columnAtPoint(new Point(5, 10)));
      assertEquals(0, header.columnAtPoint(new Point(5, 35)));
      // Column header rectangles start below the strip.
      assertEquals(30, header.getHeaderRect(0).y);
   }

   @Test
   public void totalLineIsPaintedBelowTheRowsForEachVisibleColumn() {
      JGroupableTable table = table(3);
      show(table);
      int plainHeight = table.getPreferredSize().height;
      table.setTotalLineModel(column -> "total" + column);
      // The table's preferred height grows by exactly the total line's height.
      assertEquals(plainHeight + table.getTotalLineHeight(), table.getPreferredSize().height);

      RecordingLabel totals = new RecordingLabel();
      table.setTotalLineCellRenderer((t, value, index) -> totals.with(value));
      // Customer moves to the last view position. The totals arrive as total1, total2, total3,
      // total0, so the line is painted in view order while the total model receives model indexes.
      table.moveColumn(0, 3);
      table.paint(image(table.getPreferredSize()));
      assertEquals(Arrays.<Object> asList("total1", "total2", "total3", "total0"), totals.values);
      Rectangle last = totals.painted.get(3);
      assertEquals(table.getCellRect(0, 3, true).x, last.x);
      assertEquals(table.getTotalLineLocation().y, last.y);
      // The total line starts right where the rows end, at the old preferred height.
      assertEquals(plainHeight, last.y);

      totals.clear();
      // Printing takes a path on which the total line renderer is not called at all.
      table.print(image(table.getPreferredSize()));
      assertTrue("not drawn over the rows in print", totals.values.isEmpty());
   }
}
