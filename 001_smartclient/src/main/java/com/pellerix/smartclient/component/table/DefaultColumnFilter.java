package com.pellerix.smartclient.component.table;

/**
 * Accepts every column.
 */
public class DefaultColumnFilter implements ColumnFilter {

   @Override
   public boolean accept(int colum, JGroupableTable table) {
      return true;
   }


}
