/*
 * Decides, per row index of the given table, whether that row is accepted.
 */
package com.pellerix.smartclient.component.table;

public interface RowFilter {

    boolean accept(int row, JGroupableTable table);
    
}
