package com.pellerix.smartclient.plaf.basic;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import com.pellerix.smartclient.component.table.ColumnGroup;
import com.pellerix.smartclient.component.table.JGroupableTableHeader;

/**
 * Paints every column cell in the header's own getHeaderRect, so grouped columns take the lower
 * half and all cells lie below a HeaderComponent strip, then the caption of each ColumnGroup over
 * its rectangles. Mouse handling stays with BasicTableHeaderUI.
 */
public class BasicGroupableTableHeaderUI extends BasicTableHeaderUI {

   public static ComponentUI createUI(JComponent c) {
      return new BasicGroupableTableHeaderUI();
   }

   @Override
   public void paint(Graphics g, JComponent c) {
      JGroupableTableHeader groupableHeader = (JGroupableTableHeader) header;
      TableColumnModel columnModel = header.getColumnModel();
      TableColumn draggedColumn = header.getDraggedColumn();
      int draggedIndex = -1;
      for (int column = 0; column < columnModel.getColumnCount(); column++) {
         if (columnModel.getColumn(column) == draggedColumn) {
            draggedIndex = column;
         } else {
            paintCell(g, header.getHeaderRect(column), column);
         }
      }
      for (ColumnGroup group : groupableHeader.getColumnGroups()) {
         for (Rectangle rect : group.getHeadRects().keySet()) {
            Component comp = group.getHeaderRenderer().getTableCellRendererComponent(
                  header.getTable(), group.getHeaderValue(), false, false, -1, -1);
            rendererPane.paintComponent(g, comp, header, rect.x, rect.y, rect.width,
                  rect.height, true);
         }
      }
      // the dragged column last, so it lies over the others
      if (draggedIndex > -1) {
         Rectangle rect = header.getHeaderRect(draggedIndex);
         rect.x += header.getDraggedDistance();
         paintCell(g, rect, draggedIndex);
      }
      rendererPane.removeAll();
   }

   private void paintCell(Graphics g, Rectangle rect, int column) {
      TableColumn tableColumn = header.getColumnModel().getColumn(column);
      TableCellRenderer renderer = tableColumn.getHeaderRenderer();
      if (renderer == null) {
         renderer = header.getDefaultRenderer();
      }
      Component comp = renderer.getTableCellRendererComponent(header.getTable(),
            tableColumn.getHeaderValue(), false, false, -1, column);
      rendererPane.paintComponent(g, comp, header, rect.x, rect.y, rect.width, rect.height,
            true);
   }

   /**
    * Twice the plain height while there are column groups: the captions take the upper half.
    */
   @Override
   public Dimension getPreferredSize(JComponent c) {
      Dimension size = super.getPreferredSize(c);
      if (((JGroupableTableHeader) header).getColumnGroupCount() > 0) {
         size.height *= 2;
      }
      return size;
   }
}
