/*
 * Checks that a read-only table refuses to start an edit, and that Enter in an open editor ends
 * editing and moves the selection one column right. The class does not extend SwingTestCase, so
 * the test runs on the main thread. Every Swing access goes through onEdt, which wraps a Callable
 * in a FutureTask, runs it with invokeAndWait and returns its result. This leaves the event
 * dispatch thread free to handle the Robot's real key presses between steps.
 */
package com.pellerix.smartclient.component.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Types real keys with a Robot: a key binding sees a key as the system sends it, which an event
 * made in code does not reproduce. So this test runs off the event dispatch thread.
 */
public class TableEditingTest {

   private static <T> T onEdt(Callable<T> call) throws Exception {
      FutureTask<T> task = new FutureTask<T>(call);
      SwingUtilities.invokeAndWait(task);
      // get returns the Callable's result, or throws an ExecutionException wrapping its failure.
      return task.get();
   }

   private static void typeEnter(Robot robot) {
      robot.keyPress(KeyEvent.VK_ENTER);
      robot.keyRelease(KeyEvent.VK_ENTER);
      // waitForIdle blocks until the event queue has handled the press and release, so the next
      // check sees their effect.
      robot.waitForIdle();
   }

   @After
   public void closeWindows() throws Exception {
      onEdt(() -> {
         for (Frame frame : Frame.getFrames()) {
            frame.dispose();
         }
         return null;
      });
   }

   @Test
   public void readOnlyRefusesEditingAndEnterMovesToTheNextCell() throws Exception {
      JGroupableTable table = onEdt(() -> SwingTestCase.table(3));
      assertFalse(onEdt(() -> {
         table.setReadOnly(true);
         // With read-only on, editCellAt must answer false.
         return table.editCellAt(0, 0);
      }));

      Robot robot = new Robot();
      JTextField editor = onEdt(() -> {
         table.setReadOnly(false);
         // The table must be showing so the editor can take focus and receive the Robot's keys.
         SwingTestCase.show(table);
         table.changeSelection(0, 0, false, false);
         table.editCellAt(0, 0);
         return (JTextField) table.getEditorComponent();
      });
      // Focus moves asynchronously, so this polls up to 100 times at 50 ms, about five seconds,
      // before going on.
      for (int i = 0; i < 100 && !onEdt(() -> editor.isFocusOwner()); i++) {
         robot.delay(50);
      }
      // Starting an edit selects the editor's whole text, here cell 0,0's "Customer A".
      assertEquals("Customer A", onEdt(() -> editor.getSelectedText()));

      typeEnter(robot);
      assertFalse(onEdt(() -> table.isEditing()));
      // Enter committed and moved from 0,0 to 0,1 in the same row, and focus returned from the
      // editor to the table.
      assertEquals("0,1", onEdt(() -> table.getSelectedRow() + "," + table.getSelectedColumn()));
      assertTrue(onEdt(() -> table.isFocusOwner()));

      typeEnter(robot);
      // The second Enter, with no editor open, moves on to 0,2.
      assertEquals("0,2", onEdt(() -> table.getSelectedRow() + "," + table.getSelectedColumn()));
   }
}
