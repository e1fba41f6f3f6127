/*
 * Decides, by column index, whether a column of a JGroupableTable is accepted.
 */
package com.pellerix.smartclient.component.table;

public interface ColumnFilter {

   boolean accept(int column, JGroupableTable table);

}
