/*
 * Column model that hides columns without discarding them: the inherited tableColumns vector keeps
 * every column in its full order, hidedTableColumns marks the hidden ones, and showingColumns
 * caches the visible remainder. getColumn, getColumnCount, getColumnIndex and getColumns answer
 * from that cache, so every index seen by JTable, the selection model and listeners is a visible
 * index. Each change to either list is followed by reset() to rebuild the cache and by setting
 * totalColumnWidth to -1 so widths are summed again. Hiding goes through removeColumn and showing
 * through addColumn with the same TableColumn.
 */
package com.pellerix.smartclient.component.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

public class HideableTableColumnModel extends DefaultTableColumnModel {

   /**
    * Hidden columns, which also stay in tableColumns; membership is by TableColumn identity, since
    * TableColumn does not override equals.
    */
   private List<TableColumn> hidedTableColumns = new Vector<TableColumn>();

   /**
    * Visible columns in full-list order; stale until reset() runs after any change to tableColumns
    * or the hidden list.
    */
   private TableColumn[] showingColumns = new TableColumn[0];

   /**
    * Adding a hidden column unhides it at its old place in the full order; any other column is
    * appended at the end.
    */
   public void addColumn(TableColumn aColumn) {
      if (aColumn == null) {
          throw new IllegalArgumentException("Object is null");
      }

      // Removing from the hidden list tells whether this is an unhide; the column is already in
      // tableColumns and already has this model as its listener.
      if (hidedTableColumns.remove(aColumn)) {
         // -1 makes the inherited getTotalColumnWidth recompute through recalcWidthCache on its
         // next call.
         totalColumnWidth = -1;
         reset();

         // 触发添加事件
         fireColumnAdded(new TableColumnModelEvent(this, 0, getColumnIndex(
               aColumn.getIdentifier())));
      } else {
         tableColumns.addElement(aColumn);
         aColumn.addPropertyChangeListener(this);
         totalColumnWidth = -1;
         reset();
          
         // Post columns added event.
         fireColumnAdded(new TableColumnModelEvent(this, 0, getColumnCount()-1));
      }
   }

   /**
    * Visible index: with full order A,H,B and H hidden, index 1 is B.
    */
   public TableColumn getColumn(int columnIndex){
      return getShowingColumns()[columnIndex];
   }

   public int getColumnCount(){
      return getShowingColumns().length;
   }

   /**
    * Searches visible columns only, so a hidden column's identifier throws just like an unknown
    * one.
    */
   public int getColumnIndex(Object columnIdentifier){
      if (columnIdentifier == null) {
         throw new IllegalArgumentException("columnIdentifier can't be null");
      }

      TableColumn[] tableColumns = getShowingColumns();

      for (int i = 0; i < tableColumns.length; i++) {
         if (columnIdentifier.equals(tableColumns[i].getIdentifier())) {
            return i;
         }
      }

      throw new IllegalArgumentException("Identifier not found");
   }

   public TableColumn[] getShowingColumns() {
      return showingColumns;
   }

   /**
    * Rebuilds the cache from the inherited enumeration of all columns, because getColumns here is
    * overridden to return only visible ones.
    */
   private void reset(){
      Enumeration<TableColumn> columns = super.getColumns();
      ArrayList<TableColumn> list = Collections.list(columns);
      list.removeAll(hidedTableColumns);
      showingColumns = list.toArray(new TableColumn[list.size()]);
   }

   public Enumeration<TableColumn> getColumns() {
      return Collections.enumeration(Arrays.asList(getShowingColumns()));
   }

   /**
    * Finds a column's position in the full list by identity, or -1 when absent.
    */
   private int getOrginalIndex(TableColumn aColumn){
      for (int i = 0; i < tableColumns.size(); i++) {
         if (aColumn == (tableColumns.get(i))) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Both indices are visible positions; the move is done in the full list, so hidden columns keep
    * their places.
    */
   public void moveColumn(int columnIndex, int newIndex) {
      if ((columnIndex < 0) || (columnIndex >= getColumnCount()) || (newIndex < 0)
            || (newIndex >= getColumnCount())) {
         throw new IllegalArgumentException("moveColumn() - Index out of range");
      }

      // Equal indices still post a moved event, as DefaultTableColumnModel does.
      if (columnIndex == newIndex) {
         // Post columns moved event.
         fireColumnMoved(new TableColumnModelEvent(this, columnIndex, newIndex));
         return;
      }

      TableColumn targetColumn = getShowingColumns()[newIndex];
      TableColumn aColumn = getShowingColumns()[columnIndex];
      // Read before the removal below: moving right, the shift left after removal lands the column
      // just after the target; with full A,H,B,C (H hidden), moveColumn(0,2) gives H,B,C,A,
      // visible B,C,A.
      int orginalIndex = getOrginalIndex(targetColumn);
      tableColumns.removeElementAt(getOrginalIndex(aColumn));

      // Selection is kept by visible index, so the moved column's selected state is carried to
      // newIndex.
      boolean selected = selectionModel.isSelectedIndex(columnIndex);
      selectionModel.removeIndexInterval(columnIndex, columnIndex);

      tableColumns.insertElementAt(aColumn, orginalIndex);
      selectionModel.insertIndexInterval(newIndex, 1, true);

      if (selected) {
         selectionModel.addSelectionInterval(newIndex, newIndex);
      } else {
         selectionModel.removeSelectionInterval(newIndex, newIndex);
      }

      // Rebuilt only after the full list is final, so the event below reports against the new
      // visible order.
      reset();

      // Post columns moved event.
      fireColumnMoved(new TableColumnModelEvent(this, columnIndex, newIndex));
   }

   /**
    * Every column, hidden or not, in full-list order.
    */
   public TableColumn[] getAllTableColumns() {
      return tableColumns.toArray(new TableColumn[tableColumns.size()]);
   }

   /** @deprecated 请使用getAllTableColumns()方法代替 */
   @Deprecated
   public TableColumn[] getAllTableColumn() {
      return getAllTableColumns();
   }

   /**
    * Uses the overridden getColumns, so the cached total counts visible columns only.
    */
   protected void recalcWidthCache() {
      Enumeration<TableColumn> enumeration = getColumns();
      totalColumnWidth = 0;
      while (enumeration.hasMoreElements()) {
         TableColumn tableColumn = enumeration.nextElement();
         totalColumnWidth += tableColumn.getWidth();
      }
   }

   /** 从模型中移除tableColumn，但保留在列中以便将来添加 */
   public void removeColumn(TableColumn column) {
      // The column stays in the full list and is only marked hidden. The index is its visible
      // position, as the selection model and listeners count; a hidden column is left alone.
      int columnIndex = Arrays.asList(getShowingColumns()).indexOf(column);

      if (columnIndex != -1) {
         // The column keeps its place in tableColumns and its property listener, which lets
         // addColumn restore it later.
         hidedTableColumns.add(column);
         if (selectionModel != null) {
            selectionModel.removeIndexInterval(columnIndex, columnIndex);
         }

         totalColumnWidth = -1;
         reset();

         // Post columns removed event.
         fireColumnRemoved(new TableColumnModelEvent(this, columnIndex, 0));
      }
   }

   /**
    * Hidden columns in the order they were hidden.
    */
   public TableColumn[] getHidedTableColumns() {
      return hidedTableColumns.toArray(new TableColumn[hidedTableColumns.size()]);
   }
}
