/*
 * Demo program and shared fixture. OrderModel generates the rows that the tests and main both
 * read, and titleStrip builds a one-title header strip that tests also use. main builds everything
 * on the event dispatch thread: a sortable JGroupableTable with a group over Amount and Price, the
 * strip above the columns, and a total line. The total line labels the first column and sums the
 * Amount column.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Font;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Opens a JGroupableTable with a column group, a title strip, a total line and saved layout; the
 * table's own menu (right click on the corner), clicks and keys reach the rest.
 */
public class TableExample {

   /**
    * Four columns, Customer, Amount, Price and Date, whose classes come from the parallel array;
    * every cell is editable.
    */
   static class OrderModel extends AbstractTableModel {
      private final String[] names = { "Customer", "Amount", "Price", "Date" };
      private final Class<?>[] classes = { String.class, Integer.class, Double.class, Date.class };
      private final Object[][] rows;

      OrderModel(int rowCount) {
         // Row i: name letter 'A'+i, amount (i+1)*10, price 2.5*(i+1), and a date one day
         // (86400000 ms) later than the previous row's. Row 2 is "Customer C", 30, 7.5; past 26
         // rows the letter runs beyond 'Z'.
         rows = new Object[rowCount][];
         for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[] { "Customer " + (char) ('A' + i), (i + 1) * 10, 2.5 * (i + 1),
                  new Date(1700000000000L + i * 86400000L) };
         }
      }

      public int getRowCount() {
         return rows.length;
      }

      public int getColumnCount() {
         return names.length;
      }

      public String getColumnName(int column) {
         return names[column];
      }

      public Class<?> getColumnClass(int column) {
         return classes[column];
      }

      public Object getValueAt(int row, int column) {
         return rows[row][column];
      }

      public boolean isCellEditable(int row, int column) {
         return true;
      }

      public void setValueAt(Object value, int row, int column) {
         // Stores the value as given and fires an update for that one cell so the view repaints
         // it.
         rows[row][column] = value;
         fireTableCellUpdated(row, column);
      }

      /**
       * Casts every cell of the column to Integer, so only the Amount column works; any other
       * column throws ClassCastException. For three rows it gives 10+20+30 = 60.
       */
      int sum(int column) {
         int sum = 0;
         for (Object[] row : rows) {
            sum += (Integer) row[column];
         }
         return sum;
      }
   }

   /** A strip showing one title, which is also its one exported row. */
   static HeaderComponent titleStrip(String text) {
      // Centered, bold 16-point Dialog font; the same element is both drawn and exported.
      final RowElement title = new RowElement(text, SwingConstants.CENTER,
            new Font("Dialog", Font.BOLD, 16));
      HeaderComponent strip = new HeaderComponent() {
         // Returns the one shared title element on every call.
         public RowElement[] getRowElements() {
            return new RowElement[] { title };
         }
      };
      // The label copies the element's text and font, so the strip on screen matches the exported
      // title row.
      JLabel label = new JLabel(title.getValue());
      label.setFont(title.getFont());
      strip.add(label);
      return strip;
   }

   public static void main(String[] args) {
      SwingUtilities.invokeLater(new Runnable() {
         public void run() {
            final OrderModel model = new OrderModel(8);
            JGroupableTable table = new JGroupableTable();
            table.setPreferencesKey("TableExample");
            table.setModel(model);
            table.setAutoCreateRowSorter(true);
            // Group members are named by their column header values.
            table.getTableHeader().addColumnGroup("Order", new Object[] { "Amount", "Price" });

            table.getTableHeader().setHeaderComponent(titleStrip("Orders"));

            table.setTotalLineModel(new TableTotalLineModel() {
               public Object getTotalValuteAt(int column) {
                  // Column 1 gets the Amount sum, computed on each call so edits show: 8 rows give
                  // 10+20+…+80 = 360. Column 0 gets the label "Total", and every other column
                  // null.
                  return column == 1 ? model.sum(column) : column == 0 ? "Total" : null;
               }
            });

            JFrame frame = new JFrame("JGroupableTable");
            // Closing disposes only this frame; once no windows remain, AWT lets the JVM exit.
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.add(new JScrollPane(table));
            frame.setSize(560, 300);
            frame.setVisible(true);
         }
      });
   }
}
