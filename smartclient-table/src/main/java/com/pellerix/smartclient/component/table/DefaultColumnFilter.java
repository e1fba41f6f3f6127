/*
 * Implements ColumnFilter with no condition, so no column index of any table is ever filtered out.
 */
package com.pellerix.smartclient.component.table;

/**
 * Accepts every column.
 */
public class DefaultColumnFilter implements ColumnFilter {

   @Override
   public boolean accept(int column, JGroupableTable table) {
      return true;
   }


}
