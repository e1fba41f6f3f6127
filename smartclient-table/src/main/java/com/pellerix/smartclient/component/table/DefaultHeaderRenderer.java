/*
 * Renders a header cell as a centred, opaque label. Its foreground, background and font come from
 * the table's header when there is one, and its border comes from the look and feel's
 * TableHeader.cellBorder. getSortIcon supplies the ascending or descending arrow only when the row
 * sorter's first sort key is the model column behind the view column being painted.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Component;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a header cell: the header's font and colours, centred text, and the sort arrow while the
 * table's row sorter sorts on that column first. Column -1 (the row header's corner) gets no icon.
 */
public class DefaultHeaderRenderer extends JLabel implements TableCellRenderer {

   public DefaultHeaderRenderer() {
      setHorizontalAlignment(SwingConstants.CENTER);
      setOpaque(true);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value,
         boolean isSelected, boolean hasFocus, int row, int column) {
      // With a null table or header, the colours and font stay as they were, because the same
      // label is reused for every cell.
      JTableHeader header = table == null ? null : table.getTableHeader();
      if (header != null) {
         setForeground(header.getForeground());
         setBackground(header.getBackground());
         setFont(header.getFont());
      }
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      setText(value == null ? "" : value.toString());
      setIcon(getSortIcon(table, column));
      return this;
   }

   private Icon getSortIcon(JTable table, int column) {
      RowSorter<?> sorter = table == null ? null : table.getRowSorter();
      if (sorter == null || column < 0) {
         return null;
      }
      List<? extends RowSorter.SortKey> keys = sorter.getSortKeys();
      // Sort keys hold model indices while column is a view index, so it is converted first. For
      // example, with model column 1 moved to view 0, painting view 0 compares 1 with the first
      // key's column.
      if (keys.isEmpty() || keys.get(0).getColumn() != table.convertColumnIndexToModel(column)) {
         return null;
      }
      SortOrder order = keys.get(0).getSortOrder();
      if (order == SortOrder.ASCENDING) {
         return UIManager.getIcon("Table.ascendingSortIcon");
      }
      if (order == SortOrder.DESCENDING) {
         return UIManager.getIcon("Table.descendingSortIcon");
      }
      // UNSORTED, the one remaining SortOrder, gets no icon.
      return null;
   }
}
