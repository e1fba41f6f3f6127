/*
 * A JUnit rule wraps each test's statement, including its @After methods, and runs it on the event
 * dispatch thread with invokeAndWait. The rule keeps any throwable the statement raises and
 * rethrows it on the JUnit thread afterwards. Static helpers build a table over generated orders,
 * place a component in a visible frame, send synthetic clicks and Enter presses straight to a
 * component, and find a direct child by type.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

/**
 * Runs each test on the event dispatch thread and closes its windows afterwards.
 */
public abstract class SwingTestCase {

   @Rule
   public TestRule onEventDispatchThread = (base, description) -> new Statement() {
      public void evaluate() throws Throwable {
         // One-element array, because the lambda can only capture effectively final locals; it
         // carries the throwable out of the Runnable.
         Throwable[] failure = new Throwable[1];
         SwingUtilities.invokeAndWait(() -> {
            try {
               base.evaluate();
            } catch (Throwable t) {
               failure[0] = t;
            }
         });
         if (failure[0] != null) {
            // Rethrowing the caught original, not what invokeAndWait would wrap it in, keeps
            // assertion failures as JUnit expects them.
            throw failure[0];
         }
      }
   };

   @After
   public void closeWindows() {
      // Frame.getFrames includes every frame the helpers below opened, so each test starts without
      // the last one's windows.
      for (Frame frame : Frame.getFrames()) {
         frame.dispose();
      }
   }

   static JGroupableTable table(int rows) {
      JGroupableTable table = new JGroupableTable();
      // Row i holds "Customer" plus the letter 'A'+i, so table(3) gives customers A, B and C with
      // amounts 10, 20 and 30.
      table.setModel(new TableExample.OrderModel(rows));
      return table;
   }

   /**
    * Key events reach only components that are showing.
    */
   static <T extends Component> T show(T component) {
      // Each call opens its own 600 by 300 frame; closeWindows disposes it after the test.
      JFrame frame = new JFrame();
      frame.add(component);
      frame.setSize(600, 300);
      frame.setVisible(true);
      return component;
   }

   static JScrollPane show(JGroupableTable table) {
      // Returns the scroll pane, not the table, so callers needing the table must keep their own
      // reference.
      return show(new JScrollPane(table));
   }

   static void click(Component c, int x, int y, int button, int count) {
      // dispatchEvent delivers the event at once on this thread, bypassing the event queue, so
      // listeners have run when this returns; no modifiers and no popup trigger.
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
            x, y, count, false, button));
   }

   static void pressEnter(Component c) {
      // Synthetic key press with code VK_ENTER and character '\n'; no release or typed event
      // follows.
      c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
            KeyEvent.VK_ENTER, '\n'));
   }

   static <T> T find(Container container, Class<T> type) {
      // Looks only at direct children, not deeper descendants, and returns the first match or
      // null.
      for (Component c : container.getComponents()) {
         if (type.isInstance(c)) {
            return type.cast(c);
         }
      }
      return null;
   }
}
