/*
 * Default row header: rows are titled by one-based number (row 0 shows "1"), every row is
 * checkable, and row and header checkboxes share a white background.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Color;

public class DefaultHeaderModel implements RowHeaderModel {

   @Override
   public String getRowTitle(int row) {
      return Integer.toString(row + 1);
   }

   @Override
   public boolean isCheckable(int row) {
      return true;
   }

   @Override
   public Color getCheckBoxBackground(int row) {
      return getHeaderCheckBoxBackground();
   }

   @Override
   public Color getHeaderCheckBoxBackground() {
      return Color.WHITE;
   }

}
