/*
 * print works out the whole layout again on every call. It reserves space for the header and
 * footer texts and derives a scale and the width left for columns. It then splits row heights and
 * column widths into bands with split, and maps pageIndex onto one row band and one column band.
 * The texts are drawn in page coordinates, and the table header and rows in scaled, clipped and
 * shifted copies of the Graphics.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Prints a table page by page: each page holds the table header and as many whole rows as fit,
 * with the header and footer texts, which get the 1-based page number, above and below.
 * FIT_WIDTH scales the table down to the page's width; NORMAL prints at full size and puts the
 * columns that do not fit on further pages, row band by row band.
 */
public class TablePrintable implements Printable {

   private static final int TEXT_GAP = 8;

   private JTable table;

   private JTable.PrintMode printMode;

   private MessageFormat headerFormat;

   private MessageFormat footerFormat;

   public TablePrintable(JTable table, JTable.PrintMode printMode, MessageFormat headerFormat,
         MessageFormat footerFormat) {
      this.table = table;
      this.printMode = printMode;
      this.headerFormat = headerFormat;
      this.footerFormat = footerFormat;
   }

   @Override
   public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
         throws PrinterException {
      Font headerFont = table.getFont().deriveFont(Font.BOLD, 14f);
      Font footerFont = table.getFont().deriveFont(Font.PLAIN, 10f);
      FontMetrics headerMetrics = graphics.getFontMetrics(headerFont);
      FontMetrics footerMetrics = graphics.getFontMetrics(footerFont);
      // Each text takes its font's line height plus TEXT_GAP, and a null format takes no space.
      int headerTextHeight = headerFormat == null ? 0 : headerMetrics.getHeight() + TEXT_GAP;
      int footerTextHeight = footerFormat == null ? 0 : footerMetrics.getHeight() + TEXT_GAP;

      int imgX = (int) pageFormat.getImageableX();
      int imgY = (int) pageFormat.getImageableY();
      int imgWidth = (int) pageFormat.getImageableWidth();
      int imgHeight = (int) pageFormat.getImageableHeight();

      JTableHeader header = table.getTableHeader();
      int tableHeaderHeight = header == null ? 0 : header.getHeight();
      double scale = 1;
      int pageWidth = imgWidth;
      // The scale only ever shrinks, so a table narrower than the page keeps scale 1. pageWidth is
      // then in table units: a 1000-wide table on a 500-wide page gets scale 0.5, and all 1000
      // units fit one column band.
      if (printMode == JTable.PrintMode.FIT_WIDTH && table.getWidth() > imgWidth) {
         scale = (double) imgWidth / table.getWidth();
         pageWidth = table.getWidth();
      }
      // The space for rows is also in table units, so dividing by scale converts the page space.
      // For example, 700 points left at scale 0.5 give 1400 units, less the table header's height.
      int rowsHeight = (int) ((imgHeight - headerTextHeight - footerTextHeight) / scale)
            - tableHeaderHeight;
      if (rowsHeight < 1) {
         throw new PrinterException("The page is too small for the table.");
      }

      int[] rowHeights = new int[table.getRowCount()];
      for (int row = 0; row < rowHeights.length; row++) {
         rowHeights[row] = table.getRowHeight(row);
      }
      TableColumnModel columnModel = table.getColumnModel();
      int[] columnWidths = new int[columnModel.getColumnCount()];
      for (int column = 0; column < columnWidths.length; column++) {
         columnWidths[column] = columnModel.getColumn(column).getWidth();
      }
      List<int[]> rowBands = split(rowHeights, rowsHeight);
      List<int[]> columnBands = split(columnWidths, pageWidth);
      // Column bands vary fastest. With 3 row bands and 2 column bands, pages 0 to 5 exist, and
      // page 3 is row band 3/2 = 1 with column band 3%2 = 1.
      if (pageIndex >= rowBands.size() * columnBands.size()) {
         return NO_SUCH_PAGE;
      }
      int[] rows = rowBands.get(pageIndex / columnBands.size());
      int[] columns = columnBands.get(pageIndex % columnBands.size());

      // The changes below act on a copy, so the translations, scale and clips never reach the
      // caller's Graphics.
      Graphics2D g2 = (Graphics2D) graphics.create();
      g2.setColor(table.getForeground());
      Object[] pageNumber = new Object[] { pageIndex + 1 };
      if (headerFormat != null) {
         drawCentred(g2, headerFormat.format(pageNumber), headerFont, imgX, imgWidth,
               imgY + headerMetrics.getAscent());
      }
      if (footerFormat != null) {
         drawCentred(g2, footerFormat.format(pageNumber), footerFont, imgX, imgWidth,
               imgY + imgHeight - footerMetrics.getDescent());
      }

      g2.translate(imgX, imgY + headerTextHeight);
      g2.scale(scale, scale);
      if (header != null) {
         Graphics2D headerGraphics = (Graphics2D) g2.create();
         // The clip spans the band's width, and the shift by the band's offset brings only this
         // band's columns under it.
         headerGraphics.clipRect(0, 0, columns[1], tableHeaderHeight);
         headerGraphics.translate(-columns[0], 0);
         header.print(headerGraphics);
         headerGraphics.dispose();
      }
      g2.translate(0, tableHeaderHeight);
      // The clip is set before the shift so it stays in band coordinates. The table is then moved
      // so that the band's first row and column land at the origin.
      g2.clipRect(0, 0, columns[1], rows[1]);
      g2.translate(-columns[0], -rows[0]);
      table.print(g2);
      g2.dispose();
      return PAGE_EXISTS;
   }

   private static void drawCentred(Graphics2D g, String text, Font font, int x, int width, int y) {
      g.setFont(font);
      g.drawString(text, x + (width - g.getFontMetrics().stringWidth(text)) / 2, y);
   }

   /**
    * Splits sizes into bands of whole items that fit in limit; an item larger than limit gets a
    * band of its own. Each band is {offset, length}; no items give one empty band.
    */
   private static List<int[]> split(int[] sizes, int limit) {
      List<int[]> bands = new ArrayList<int[]>();
      int offset = 0;
      int length = 0;
      for (int size : sizes) {
         // The length > 0 test keeps empty bands out, so an item larger than limit still opens its
         // own band. Sizes 300, 300 and 500 with limit 600 give {0,600} and {600,500}.
         if (length > 0 && length + size > limit) {
            bands.add(new int[] { offset, length });
            offset += length;
            length = 0;
         }
         length += size;
      }
      if (length > 0 || bands.isEmpty()) {
         bands.add(new int[] { offset, length });
      }
      return bands;
   }
}
