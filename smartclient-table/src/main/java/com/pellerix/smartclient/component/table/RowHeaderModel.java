/*
 * Supplies per-row titles, checkability and checkbox colours for a table's row header.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Color;

public interface RowHeaderModel {

    boolean isCheckable(int row);
    
    String getRowTitle(int row);
    
    Color getCheckBoxBackground(int row);
    
    Color getHeaderCheckBoxBackground();
}
