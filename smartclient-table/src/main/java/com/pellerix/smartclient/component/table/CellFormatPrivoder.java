/*
 * Supplies JExcelApi cell formats for writing a JTable to a sheet: one default format plus formats
 * for the header, each data cell by row and column, and a totals cell by column.
 */
package com.pellerix.smartclient.component.table;

import javax.swing.JTable;

import jxl.write.WritableCellFormat;
import jxl.write.WriteException;

public interface CellFormatPrivoder {

   WritableCellFormat getDefaultCellFormat() throws WriteException;

   WritableCellFormat getHeaderCellFormatAt(JTable table) throws WriteException;

   WritableCellFormat getDataCellFormatAt(int rowIndex, int columnIndex, JTable table)
         throws WriteException;

   WritableCellFormat getTotalCellFormatAt(int columnIndex, JTable table) throws WriteException;

}
