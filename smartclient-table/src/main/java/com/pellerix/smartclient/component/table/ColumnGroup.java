/*
 * Names a set of columns by identifier under one shared header value and works out where that
 * shared cell is drawn. Membership is by identifier equality, so the group follows its columns
 * when they are moved. getHeadRects walks the header's current visible column order and splits the
 * group into one rectangle per adjacent run. Its rectangles come from
 * JGroupableTableHeader.getHeaderRect, which gives grouped columns only the lower half, so the
 * group cell fills the upper half below any header strip. The renderer defaults to the header's
 * default renderer with its icon removed.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * 列分组
 */
public class ColumnGroup {

   /**
    * Identifiers of member columns, matched with equals against TableColumn.getIdentifier(); their
    * order here is the order getTableColumns returns.
    */
   protected List<Object> identifiers = new ArrayList<Object>();

   protected Object headerValue = "";

   protected TableCellRenderer headerRenderer = null;

   protected JGroupableTableHeader header = null;

   /**
    * The identifiers are copied into this group's own list, so later changes to the passed array
    * do not affect membership.
    */
   protected ColumnGroup(JGroupableTableHeader header, Object headerValue, Object[] identifiers)
         throws IllegalArgumentException {
      this.identifiers.addAll(Arrays.asList(identifiers));
      this.header = header;
      this.headerValue = headerValue;
   }

   public TableCellRenderer getHeaderRenderer() {
      // Built on first use, so the delegate is the header's default renderer at that moment, not
      // at construction.
      if (headerRenderer == null) {
         headerRenderer = createDefaultTableCellRenderer();
      }
      return headerRenderer;
   }

   public void setHeaderRenderer(TableCellRenderer headerRenderer) {
      this.headerRenderer = headerRenderer;
   }

   /**
    * 建立默认的表头绘制
    */
   protected TableCellRenderer createDefaultTableCellRenderer() {
      // Captured once; a default renderer set on the header later is not picked up by a renderer
      // already built.
      final TableCellRenderer delegate = header.getDefaultRenderer();
      return new TableCellRenderer() {

         @Override
         public Component getTableCellRendererComponent(JTable table, Object value,
               boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = delegate.getTableCellRendererComponent(table, value, isSelected,
                  hasFocus, row, column);
            // Removes any icon the delegate put on the label, so the group cell shows only its
            // text.
            if (comp instanceof JLabel) {
               ((JLabel) comp).setIcon(null);
            }
            return comp;
         }

      };
   }

   public Object getHeaderValue() {
      return headerValue;
   }

   /**
    * Result follows identifier order, not visible column order; an identifier with no column in
    * the table's model makes JTable.getColumn throw IllegalArgumentException.
    */
   public List<TableColumn> getTableColumns() {
      List<TableColumn> result = new Vector<TableColumn>();
      for (Object id : identifiers) {
         result.add(header.getTable().getColumn(id));
      }
      return result;
   }

   public void setHeaderValue(Object value) {
      headerValue = value;
   }

   /**
    * 是列是否包含在分组中
    */
   public boolean isInclude(TableColumn column) {
      // True when the column's identifier equals any member identifier; a column whose identifier
      // is null matches only a null member.
      if (identifiers.indexOf(column.getIdentifier()) > -1) {
         return true;
      }
      return false;
   }

   /**
    * Gives one rectangle per run of adjacent visible columns in the group, in column order. With
    * columns A,B,C,D and group {A,B,D}, the result is two entries: A+B and D. Width is the sum of
    * actual widths. y is the height of the header component when it is shown, otherwise 0.
    */
   public Map<Rectangle, List<Object>> getHeadRects() {
      // Vertical offset of each group cell: the header strip's preferred height when a strip is
      // set and visible, otherwise 0.
      int hOffset = 0;
      if (header.getHeaderComponent() != null && header.getHeaderComponent().isVisible()) {
         hOffset = header.getHeaderComponent().getPreferredSize().height;
      }
      Map<Rectangle, List<Object>> rectMap = new LinkedHashMap<Rectangle, List<Object>>();
      TableColumnModel columnModel = header.getColumnModel();
      // x of -1 marks that no column of the current run has been seen yet.
      Rectangle rect = new Rectangle(-1, 0, 0, 0);
      List<Object> idList = new ArrayList<Object>();
      for (int i = 0; i < columnModel.getColumnCount(); i++) {
         TableColumn column = columnModel.getColumn(i);
         if (isInclude(column)) {
            idList.add(column.getIdentifier());
            // For a member column this rectangle is already the lower half, so rect.height ends up
            // as half the grouped area.
            Rectangle headerRect = header.getHeaderRect(i);
            rect.width += headerRect.width;
            rect.height = Math.max(rect.height, headerRect.height);
            // The run's left edge is taken from its first column only; later columns only add
            // width.
            if (rect.x == -1) {
               rect.x = headerRect.x;
            }
            // The run closes at the last visible column or when the next column is not a member;
            // with group {A,B,D} over A,B,C,D it closes after B and after D.
            if (i == columnModel.getColumnCount() - 1
                  || !isInclude(columnModel.getColumn(i + 1))) {// 最后个表头
               rect.y = hOffset;
               // A fresh Rectangle is made after each put, so a stored key is never changed
               // afterwards, which matters because Rectangle hashes by value.
               rectMap.put(rect, idList);
               idList = new ArrayList<Object>();
               rect = new Rectangle(-1, 0, 0, 0);
            }
         }
      }
      return rectMap;
   }
}
