/*
 * Renders one total-line cell as an opaque label in the table's font and foreground, over the
 * header's background colour. The same label is returned for every cell, and a null value shows as
 * empty text.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Shows a total as text in the table's font; null shows nothing.
 */
public class DefaultTableTotalLineCellRenderer extends JLabel implements
      TableTotalLineCellRenderer {

   public DefaultTableTotalLineCellRenderer() {
      setOpaque(true);
   }

   @Override
   public Component getTableTotalLineCellRendererComponent(JGroupableTable table,
         Object showVal, int index) {
      setFont(table.getFont());
      setForeground(table.getForeground());
      setBackground(table.getTableHeader().getBackground());
      setText(showVal == null ? "" : showVal.toString());
      return this;
   }
}
