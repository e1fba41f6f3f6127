/*
 * White panel shown above the table header that exposes its row elements by index; getRowElement
 * throws for an out-of-range index.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Color;

import javax.swing.JPanel;

public abstract class HeaderComponent extends JPanel {

   public HeaderComponent() {
      setBackground(Color.WHITE);
   }

   public abstract RowElement[] getRowElements();

   public RowElement getRowElement(int index) {
      return getRowElements()[index];
   }

}
