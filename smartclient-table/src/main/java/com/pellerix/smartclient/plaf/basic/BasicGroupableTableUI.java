/*
 * Holds on to the JViewport around the table, found lazily in paint, so scrolling repaints the
 * table and its row header. It listens for totalLineModel and totalLineHeight changes in order to
 * revalidate and repaint. paint lets BasicTableUI draw the rows first, then stamps one renderer
 * component per view column at the total line's y, using each column's x and width.
 */
package com.pellerix.smartclient.plaf.basic;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

import com.pellerix.smartclient.component.table.JGroupableTable;
import com.pellerix.smartclient.component.table.TableTotalLineCellRenderer;
import com.pellerix.smartclient.component.table.TableTotalLineModel;

/**
 * Adds the total line to BasicTableUI: while the table has a TableTotalLineModel, the line is
 * painted at getTotalLineLocation (the bottom of the visible area, or below the last row), and the
 * table's preferred height grows by the line's height. It is not painted for print.
 */
public class BasicGroupableTableUI extends BasicTableUI {

   /**
    * Set only in paint, when the table's parent is a viewport; it stays null before that and after
    * uninstallListeners.
    */
   private JViewport viewport;

   /**
    * The line follows the bottom of the visible area, so a scroll repaints it and the row header's
    * total entry.
    */
   private ChangeListener viewportListener = new ChangeListener() {
      @Override
      public void stateChanged(ChangeEvent e) {
         JGroupableTable groupableTable = (JGroupableTable) table;
         if (groupableTable.getTotalLineModel() != null) {
            groupableTable.repaint();
            groupableTable.getTableRowHeader().repaint();
         }
      }
   };

   private PropertyChangeListener totalLineListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
         // revalidate is needed because getPreferredSize depends on both properties; a repaint
         // alone would leave the old size in place.
         table.revalidate();
         table.repaint();
      }
   };

   public static ComponentUI createUI(JComponent c) {
      return new BasicGroupableTableUI();
   }

   @Override
   protected void installListeners() {
      super.installListeners();
      table.addPropertyChangeListener("totalLineModel", totalLineListener);
      table.addPropertyChangeListener("totalLineHeight", totalLineListener);
   }

   @Override
   protected void uninstallListeners() {
      table.removePropertyChangeListener("totalLineModel", totalLineListener);
      table.removePropertyChangeListener("totalLineHeight", totalLineListener);
      // The viewport listener is attached in paint and not in installListeners, so it has to be
      // removed here by hand, and the field is cleared for a later install.
      if (viewport != null) {
         viewport.removeChangeListener(viewportListener);
         viewport = null;
      }
      super.uninstallListeners();
   }

   @Override
   public void paint(Graphics g, JComponent c) {
      super.paint(g, c);
      JGroupableTable groupableTable = (JGroupableTable) table;
      TableTotalLineModel totalLineModel = groupableTable.getTotalLineModel();
      // Returning here also means the viewport listener is attached only once a total-line model
      // exists.
      if (totalLineModel == null || table.isPaintingForPrint()) {
         return;
      }
      Container parent = table.getParent();
      // Comparing with the viewport already held moves the listener when the table is placed in
      // another viewport, and avoids adding it twice across repeated paints.
      if (parent instanceof JViewport && parent != viewport) {
         if (viewport != null) {
            viewport.removeChangeListener(viewportListener);
         }
         viewport = (JViewport) parent;
         viewport.addChangeListener(viewportListener);
      }

      int y = groupableTable.getTotalLineLocation().y;
      int height = groupableTable.getTotalLineHeight();
      TableTotalLineCellRenderer renderer = groupableTable.getTotalLineCellRenderer();
      for (int column = 0; column < table.getColumnCount(); column++) {
         // Row 0 supplies only the column's x and width; the y and the height come from the total
         // line.
         Rectangle cell = table.getCellRect(0, column, true);
         // Totals are asked for by model column, so columns that have been reordered still show
         // their own totals.
         Component comp = renderer.getTableTotalLineCellRendererComponent(groupableTable,
               totalLineModel.getTotalValuteAt(table.convertColumnIndexToModel(column)), column);
         rendererPane.paintComponent(g, comp, table, cell.x, y, cell.width, height, true);
      }
      // Clearing the renderer pane drops the stamped components, so it holds no references to them
      // between paints.
      rendererPane.removeAll();
   }

   @Override
   public Dimension getPreferredSize(JComponent c) {
      Dimension size = super.getPreferredSize(c);
      JGroupableTable groupableTable = (JGroupableTable) table;
      if (groupableTable.getTotalLineModel() != null) {
         size.height += groupableTable.getTotalLineHeight();
      }
      return size;
   }
}
