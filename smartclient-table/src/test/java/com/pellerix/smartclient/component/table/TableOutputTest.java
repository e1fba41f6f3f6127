/*
 * Tests the table's three output paths: Excel export read back with the jxl library, clipboard
 * copy as plain text and HTML, and printing through getPrintable. Each test runs on the event
 * dispatch thread through SwingTestCase's rule. Each builds its table with table(n), so
 * OrderModel's generated rows fix the expected values. PrefixRenderer proves that copy uses
 * renderer display values, PageRecorder captures the page numbers given to header and footer
 * formats, and pages counts the pages a Printable reports.
 */
package com.pellerix.smartclient.component.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.table.DefaultTableCellRenderer;

import jxl.Cell;
import jxl.Range;
import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;

public class TableOutputTest extends SwingTestCase {

   /** Shows amounts with a prefix, as a caller's renderer would. */
   static class PrefixRenderer extends DefaultTableCellRenderer implements
         TableCellDisplayValueProvider {
      public Object getDisplayValue(JTable table, Object value, int row, int column) {
         // A model value of 10 shows as "#10"; copy must emit this, not the raw number.
         return "#" + value;
      }
   }

   @Test
   public void excelExportWritesStripGroupTitlesFilteredRowsAndTotals() throws Exception {
      JGroupableTable table = table(3);
      table.getTableHeader().addColumnGroup("Order", new Object[] { "Amount", "Price" });
      table.getTableHeader().setHeaderComponent(TableExample.titleStrip("Report"));
      // 60 matches the 10+20+30 Amount sum; every other column has no total.
      table.setTotalLineModel(column -> column == 1 ? 60 : null);
      File file = File.createTempFile("export", ".xls");
      file.deleteOnExit();
      JProgressBar progress = new JProgressBar();

      // The row filter drops row 1 (Customer B) and the column filter drops column 3 (Date),
      // leaving three columns and rows A and C.
      table.export2Excel(file.getPath(), progress, (row, t) -> row != 1,
            (column, t) -> column != 3);

      // Export must finish with the progress bar at its maximum.
      assertEquals(progress.getMaximum(), progress.getValue());
      Workbook workbook = Workbook.getWorkbook(file);
      Sheet sheet = workbook.getSheet(0);
      // Row 0 is the strip title. Rows 1 and 2 are the two header levels: Customer stands beside
      // the Order caption, and Amount and Price sit under Order. The two kept data rows follow,
      // then the total line, which reads empty under Customer and "0" under Price.
      String[][] expected = { { "Report", "", "" }, { "Customer", "Order", "" },
            { "", "Amount", "Price" }, { "Customer A", "10", "2.5" },
            { "Customer C", "30", "7.5" }, { "", "60", "0" } };
      assertEquals(expected.length, sheet.getRows());
      assertEquals(3, sheet.getColumns());
      for (int row = 0; row < expected.length; row++) {
         for (int column = 0; column < 3; column++) {
            assertEquals(row + "," + column, expected[row][column],
                  sheet.getCell(column, row).getContents());
         }
      }
      List<String> merged = new ArrayList<String>();
      // Each merge becomes "col,row-col,row". The title spans columns 0–2 of row 0, Order spans
      // columns 1–2 of row 1, and Customer spans rows 1–2 of column 0; containsAll tolerates extra
      // merges.
      for (Range range : sheet.getMergedCells()) {
         Cell from = range.getTopLeft();
         Cell to = range.getBottomRight();
         merged.add(from.getColumn() + "," + from.getRow() + "-" + to.getColumn() + ","
               + to.getRow());
      }
      assertTrue(merged.toString(), merged.containsAll(Arrays.asList("0,0-2,0", "1,1-2,1",
            "0,1-0,2")));
      workbook.close();
   }

   @Test
   public void copyGivesTheSelectionsShownValuesAsTextAndHtml() throws Exception {
      JGroupableTable table = table(3);
      table.getColumn("Amount").setCellRenderer(new PrefixRenderer());
      table.setCellSelectionEnabled(true);
      table.changeSelection(0, 0, false, false);
      // The second call extends from 0,0 to 1,1, selecting rows 0–1 by columns 0–1.
      table.changeSelection(1, 1, false, true);
      // A private clipboard keeps the test off the system clipboard.
      Clipboard clipboard = new Clipboard("test");
      table.getTransferHandler().exportToClipboard(table, clipboard, TransferHandler.COPY);

      // Tab between cells and newline between rows, with no trailing newline; column 1 passes
      // through PrefixRenderer.
      assertEquals("Customer A\t#10\nCustomer B\t#20",
            clipboard.getData(DataFlavor.stringFlavor));
      // The HTML flavour is requested with String as its representation class, so getData returns
      // text directly.
      String html = (String) clipboard.getData(new DataFlavor("text/html;class=java.lang.String"));
      assertTrue(html, html.contains("<table>\n<tr>\n  <td>Customer A</td>\n  <td>#10</td>\n</tr>"));
   }

   /** Records the page numbers that a header or footer format is given. */
   static class PageRecorder extends Format {
      /**
       * Page arguments in the order the format was called.
       */
      List<Object> pages = new ArrayList<Object>();

      public StringBuffer format(Object page, StringBuffer to, FieldPosition pos) {
         pages.add(page);
         // Appends the page so the printed header or footer still shows its number.
         return to.append(page);
      }

      public Object parseObject(String source, ParsePosition pos) {
         // Never used for parsing here; returns null.
         return null;
      }
   }

   /**
    * Asks for page 0, 1, 2… until print stops answering PAGE_EXISTS, and returns how many existed;
    * each page gets a fresh Graphics from the same image.
    */
   private static int pages(Printable printable, BufferedImage image) throws Exception {
      PageFormat pageFormat = new PageFormat();
      int page = 0;
      while (printable.print(image.createGraphics(), pageFormat, page) == Printable.PAGE_EXISTS) {
         page++;
      }
      return page;
   }

   @Test
   public void printablePagesCarryNumberedHeaderFooterAndWholeRows() throws Exception {
      JGroupableTable table = table(60);
      // Shown so the table has a real size and layout before printing.
      show(table);
      PageRecorder headerPages = new PageRecorder();
      PageRecorder footerPages = new PageRecorder();
      MessageFormat header = new MessageFormat("Orders {0}");
      // Argument 0 is the page number, so the recorder logs each number the table's printable
      // passes.
      header.setFormatByArgumentIndex(0, headerPages);
      MessageFormat footer = new MessageFormat("- {0} -");
      footer.setFormatByArgumentIndex(0, footerPages);
      // 612 by 792 matches the default PageFormat's letter paper in points.
      BufferedImage image = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);

      assertEquals(2, pages(table.getPrintable(JTable.PrintMode.FIT_WIDTH, header, footer),
            image));
      // Page numbers start at 1, and each page formats its header and footer exactly once.
      assertEquals(Arrays.<Object> asList(1, 2), headerPages.pages);
      assertEquals(Arrays.<Object> asList(1, 2), footerPages.pages);

      // 1000 wide: FIT_WIDTH scales it to the page, so all rows fit on one; NORMAL keeps full
      // size and puts the columns on three pages (300, 300, 300+100) for each of two row bands
      for (int column = 0; column < 3; column++) {
         table.getColumnModel().getColumn(column).setPreferredWidth(300);
      }
      table.getColumnModel().getColumn(3).setPreferredWidth(100);
      // Resize to the new preferred width and lay out, or the printable would still use the old
      // column widths.
      table.setSize(table.getPreferredSize());
      table.doLayout();
      assertEquals(1, pages(table.getPrintable(JTable.PrintMode.FIT_WIDTH, null, null), image));
      assertEquals(6, pages(table.getPrintable(JTable.PrintMode.NORMAL, null, null), image));
   }
}
