/*
 * Default export formatting: every cell, whether header, data or total, gets the same format of a
 * single font at 14 points, thin borders on all sides, no wrapping, shrink-to-fit, and centring
 * both ways. The row, column and table arguments are ignored here, so per-cell styling is left to
 * subclasses overriding the getters or createFont.
 */
package com.pellerix.smartclient.component.table;

import javax.swing.JTable;

import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WriteException;

public class DefaultCellFormatPrivoder implements CellFormatPrivoder {

   @Override
   public WritableCellFormat getDefaultCellFormat() throws WriteException {
      WritableFont cellFont = createFont();
      // A new format object is built on every call, so no two callers share one instance.
      WritableCellFormat defaultFormat = new WritableCellFormat();
      defaultFormat.setFont(cellFont);
      defaultFormat.setWrap(false); // 不自动换行

      defaultFormat.setShrinkToFit(true); // 字体太大时自动缩小填充单元格

      // 边框
      defaultFormat.setBorder(Border.ALL, BorderLineStyle.THIN);
      defaultFormat.setAlignment(Alignment.CENTRE); // 设置对齐方式
      defaultFormat.setVerticalAlignment(VerticalAlignment.CENTRE);

      return defaultFormat;
   }

   /**
    * Protected hook used by getDefaultCellFormat; overriding it changes the font of every format
    * this class returns.
    */
   protected WritableFont createFont() throws WriteException {
      WritableFont cellFont = new WritableFont(WritableFont.createFont("宋体"));

      cellFont.setPointSize(14); // 设置字体大小


      return cellFont;
   }

   @Override
   public WritableCellFormat getHeaderCellFormatAt(JTable table) throws WriteException {
      // Header, data and totals all fall back to the same default format.
      return getDefaultCellFormat();
   }

   @Override
   public WritableCellFormat getDataCellFormatAt(int rowIndex, int columnIndex, JTable table)
         throws WriteException {

      return getDefaultCellFormat();
   }

   @Override
   public WritableCellFormat getTotalCellFormatAt(int columnIndex, JTable table)
         throws WriteException {
      return getDefaultCellFormat();
   }

}
