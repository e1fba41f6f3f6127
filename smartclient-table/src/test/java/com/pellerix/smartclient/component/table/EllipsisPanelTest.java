/*
 * Shows an EllipsisPanel with a label as its client component and dispatches a space-key press
 * directly to the panel. It then checks that the panel's button fired exactly one action.
 */
package com.pellerix.smartclient.component.table;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.Test;

public class EllipsisPanelTest extends SwingTestCase {

   @Test
   public void spaceOnThePanelClicksItsButton() {
      EllipsisPanel panel = new EllipsisPanel() {
         public JComponent getClientComponent() {
            return new JLabel("value");
         }
      };
      show(panel);
      // A one-element array lets the lambda keep a count, since a captured local must be
      // effectively final.
      int[] clicks = new int[1];
      panel.getButton().addActionListener(e -> clicks[0]++);
      panel.dispatchEvent(new KeyEvent(panel, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
            0, KeyEvent.VK_SPACE, ' '));
      assertEquals(1, clicks[0]);
   }
}
