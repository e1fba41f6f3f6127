package com.pellerix.smartclient.component.table;

/**
 * Source of the values shown in the table's total line, looked up by column.
 */
public interface TableTotalLineModel {

	/**
	 * 返回合计行column索引处的值
	 * @param column the column index
	 * @return 合计行的值
	 */
	Object getTotalValuteAt(int column);
}
