/*
 * Converts a cell's raw value into the value displayed for that cell.
 */
package com.pellerix.smartclient.component.table;

import javax.swing.JTable;

public interface TableCellDisplayValueProvider {

	Object getDisplayValue(JTable table, Object value, int rowIndex, int colIndex);
	
}
