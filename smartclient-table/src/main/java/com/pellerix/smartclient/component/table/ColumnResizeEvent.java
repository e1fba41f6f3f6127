/*
 * Event carrying the column whose width changed, with the JGroupableTable as its source; only
 * classes in this package can create one.
 */
package com.pellerix.smartclient.component.table;

import java.util.EventObject;

import javax.swing.table.TableColumn;

public class ColumnResizeEvent extends EventObject {

   private TableColumn column;

   ColumnResizeEvent(JGroupableTable source, TableColumn column) {
      super(source);
      this.column = column;
   }

   public TableColumn getColumn() {
      return column;
   }

}
