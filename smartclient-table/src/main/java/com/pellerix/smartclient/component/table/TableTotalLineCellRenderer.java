/*
 * Supplies the component that draws a value at an index of a table's total line.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Component;

public interface TableTotalLineCellRenderer {

	Component getTableTotalLineCellRendererComponent(JGroupableTable table, Object showVal,
			int index);
}
