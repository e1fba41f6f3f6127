package com.pellerix.smartclient.component.table;

/**
 * Row filter that accepts every row of a JGroupableTable.
 */
class DefaultRowFilter implements RowFilter {

   @Override
   public boolean accept(int row, JGroupableTable table) {
      return true;
   }

}
