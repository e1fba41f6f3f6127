/*
 * Offers one piece of copied table text in three flavors. The HTML string answers text/html, and
 * the plain string answers both DataFlavor.stringFlavor and text/plain. isDataFlavorSupported
 * checks against the array that getTransferDataFlavors returns, and getTransferData maps each of
 * those flavors to one of the two strings given at construction.
 */
package com.pellerix.smartclient.component.table;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Copied table text: HTML for text/html, the plain text for strings and text/plain.
 */
public class BasicTransferable implements Transferable {

   private static final DataFlavor HTML_FLAVOR = new DataFlavor(
         "text/html;class=java.lang.String", "HTML");

   private static final DataFlavor PLAIN_FLAVOR = new DataFlavor(
         "text/plain;class=java.lang.String", "Plain Text");

   private String plainData;

   private String htmlData;

   public BasicTransferable(String plainData, String htmlData) {
      this.plainData = plainData;
      this.htmlData = htmlData;
   }

   @Override
   public DataFlavor[] getTransferDataFlavors() {
      // The order states preference, richest first, so receivers that take the first flavor they
      // accept get HTML.
      return new DataFlavor[] { HTML_FLAVOR, DataFlavor.stringFlavor, PLAIN_FLAVOR };
   }

   @Override
   public boolean isDataFlavorSupported(DataFlavor flavor) {
      for (DataFlavor supported : getTransferDataFlavors()) {
         if (supported.equals(flavor)) {
            return true;
         }
      }
      return false;
   }

   @Override
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
      if (HTML_FLAVOR.equals(flavor)) {
         return htmlData;
      }
      if (DataFlavor.stringFlavor.equals(flavor) || PLAIN_FLAVOR.equals(flavor)) {
         return plainData;
      }
      // Every flavor outside the three listed ends here, in line with isDataFlavorSupported
      // returning false for it.
      throw new UnsupportedFlavorException(flavor);
   }
}
