/*
 * Table header that splits the height of grouped columns into an upper group cell and a lower
 * column cell, and can reserve a HeaderComponent strip across its top. getHeaderRect,
 * columnAtPoint, getPreferredSize, paint and print all shift by the strip's height when it is set
 * and visible, so they must stay in step; ColumnGroup.getHeadRects builds its group cells from the
 * same rectangles. The strip is placed by setBounds when installed and again when the table is
 * resized or its model changes. fitColumnWidth measures text to set a column's preferred width,
 * optionally saves preferences and notifies resize listeners.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JGroupableTableHeader extends JTableHeader {

   private static final long serialVersionUID = -2066066180933703595L;

   /**
    * Optional strip at the top; when null or invisible every offset below is 0.
    */
   private HeaderComponent headerComponent;

   /**
    * Key under which updateUI registers the UI delegate class name in the look-and-feel defaults.
    */
   private static final String uiClassID = "GroupableTableHeaderUI";

   /**
    * Lookups return the first group that includes a column, so list order decides when groups
    * overlap.
    */
   protected List<ColumnGroup> columnGroups = new Vector<ColumnGroup>();

   public JGroupableTableHeader(TableColumnModel model) {
      super(model);
   }

   /**
    * No duplicate check: a group added twice is listed twice.
    */
   public void addColumnGroup(ColumnGroup group) {
      if (group == null) {
         throw new IllegalArgumentException("group 不能为null");
      }
      columnGroups.add(group);
   }

   /**
    * 建立分组
    */
   public ColumnGroup addColumnGroup(Object headerValue, Object[] identifiers) {
      // The new group is bound to this header, which it uses for column lookup and geometry.
      ColumnGroup group = new ColumnGroup(this, headerValue, identifiers);
      addColumnGroup(group);
      return group;
   }

   /**
    * 清除分组
    */
   public void clearColumnGroups() {
      columnGroups.clear();
   }

   /**
    * Same result as getColumnGroup, but iterates a snapshot array.
    */
   public ColumnGroup getColumnGroupByColumn(TableColumn column) {
      for (ColumnGroup g : getColumnGroups()) {
         if (g.isInclude(column)) {
            return g;
         }
      }
      return null;
   }

   /**
    * List.remove(Object) drops only the first occurrence of a group added more than once.
    */
   public void removeColumnGroup(ColumnGroup group) {
      if (columnGroups.indexOf(group) > -1) {
         columnGroups.remove(group);
      }
   }

   public int getColumnGroupCount() {
      return columnGroups.size();
   }

   /**
    * Snapshot array; changing it does not change the header's groups.
    */
   public ColumnGroup[] getColumnGroups() {
      return columnGroups.toArray(new ColumnGroup[columnGroups.size()]);
   }

   public void print(Graphics g) {
      super.print(g);
      // Left edge line starts below the strip; with no strip a top border line is also drawn.
      g.setColor(table.getGridColor());
      g.drawLine(0, headerComponent == null ? 0 : headerComponent.getPreferredSize().height, 0,
            getHeight());
      if (headerComponent == null) {
         g.drawLine(0, 0, getWidth(), 0);
      }
   }

   /**
    * Iterates the live list, so groups added or removed during iteration would break it.
    */
   public ColumnGroup getColumnGroup(TableColumn column) {
      for (Iterator<ColumnGroup> iterator = columnGroups.iterator(); iterator.hasNext();) {
         ColumnGroup cg = iterator.next();
         if (cg.isInclude(column)) {
            return cg;
         }
      }
      return null;
   }

   /**
    * With header height 60 and a visible strip 20 high, a plain column gets y 20, height 40; a
    * grouped one gets height 20, y 20 + 20 = 40, its lower half.
    */
   public Rectangle getHeaderRect(int column) {
      Rectangle rect = super.getHeaderRect(column);
      if (headerComponent != null && headerComponent.isVisible()) {
         Dimension preferredSize = headerComponent.getPreferredSize();
         rect.height -= preferredSize.height;
         rect.y += preferredSize.height;
      }
      if (getColumnGroup(getColumnModel().getColumn(column)) != null) {
         rect.height /= 2;
         // Resets y to half the remaining height, dropping the strip shift above, which the next
         // lines add back.
         rect.y = rect.height;
         if (getHeaderComponent() != null && getHeaderComponent().isVisible()) {
            rect.y += getHeaderComponent().getPreferredSize().height;
         }
      }

      return rect;
   }

   public String getUIClassID() {
      return uiClassID;
   }

   /**
    * Registers the delegate in the look-and-feel defaults when missing, as JGroupableTable does for
    * its own; switching look and feel replaces those defaults.
    */
   public void updateUI() {
      if (UIManager.get(uiClassID) == null) {
         UIManager.getLookAndFeelDefaults().put(uiClassID,
               "com.pellerix.smartclient.plaf.basic.BasicGroupableTableHeaderUI");
      }
      super.updateUI();
   }

   public HeaderComponent getHeaderComponent() {
      return headerComponent;
   }

   /**
    * After normal painting, draws a separator line at the strip's preferred height across the
    * strip's width.
    */
   @Override
   public void paint(Graphics g) {
      super.paint(g);
      if (headerComponent != null && headerComponent.isVisible()) {
         Dimension preferredSize = headerComponent.getPreferredSize();
         g.drawLine(0, preferredSize.height, headerComponent.getWidth(), preferredSize.height);
      }
   }

   /**
    * Replaces all child components. The null layout means the strip is placed only by the
    * setBounds calls here and in updateHeaderComponentWidth(). The table listeners are added with
    * the first strip; they size whichever strip is set.
    */
   public void setHeaderComponent(HeaderComponent headerComponent) {
      // Listeners are added only when no strip was set before, and they size whatever strip is
      // current, so replacing a strip does not add duplicates.
      boolean listening = this.headerComponent != null;
      this.headerComponent = headerComponent;
      // Removes every child component, including an earlier strip.
      this.removeAll();
      this.setLayout(null);
      this.add(headerComponent);
      // Initial width is the total column width; later resizes use the table's width instead.
      headerComponent.setBounds(0, 0, getColumnModel().getTotalColumnWidth(),
            headerComponent.getPreferredSize().height);
      if (listening) {
         return;
      }
      this.getTable().addPropertyChangeListener(new PropertyChangeListener() {

         @Override
         public void propertyChange(PropertyChangeEvent evt) {
            // Only a change of the table's data model triggers resizing; the work is deferred to a
            // later pass of the event-dispatch thread.
            if(evt.getPropertyName().equals("model")){
               SwingUtilities.invokeLater(new Runnable() {
                  
                  @Override
                  public void run() {
                     updateHeaderComponentWidth();
                  }
               });
               
            }
         }

      });
      // Keeps the strip's width following the table's width on every resize.
      this.getTable().addComponentListener(new ComponentAdapter() {

         @Override
         public void componentResized(ComponentEvent e) {
            super.componentResized(e);
            updateHeaderComponentWidth();
         }
      });
   }

   /**
    * Does nothing while the strip is null or hidden; width becomes table width minus one, height
    * the strip's preferred height.
    */
   synchronized private void updateHeaderComponentWidth() {
      if (headerComponent != null && headerComponent.isVisible()) {
         Rectangle rect = new Rectangle(this.getSize());
         rect.width = table.getWidth();
         rect.height = headerComponent.getPreferredSize().height;
         rect.width--;// 设置最右边的线条显示出来
         headerComponent.setBounds(rect);
         headerComponent.revalidate();
         headerComponent.repaint();
         // Reapplies the current look and feel to the strip and its children on each call.
         SwingUtilities.updateComponentTreeUI(headerComponent);
      }
   }

   /**
    * Adds the strip's actual height, which the setBounds calls here set to its preferred height,
    * so a strip never placed adds 0.
    */
   public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      if (headerComponent != null && headerComponent.isVisible()) {
         size.height += headerComponent.getHeight();
      }
      return size;
   }

   /**
    * Returns -1 for points in the strip or, for a grouped column, in its upper group half, so
    * those areas hit no column.
    */
   public int columnAtPoint(Point point) {
      int allowY = 0;
      if (headerComponent != null && headerComponent.isVisible()) {
         allowY += headerComponent.getHeight();
      }
      int col = super.columnAtPoint(point);
      if (col > -1) {
         // With bounds height 60 and a strip 20 high, allowY becomes 20 + (60 - 20) / 2 = 40; the
         // test below is inclusive, so y 40 also gives -1.
         if (getColumnGroup(getColumnModel().getColumn(col)) != null) {
            allowY += (getBounds().height - (headerComponent == null
                  || !headerComponent.isVisible() ? 0 : headerComponent.getHeight())) / 2;
         }
      }
      if (point.y <= allowY) {
         return -1;
      } else {
         return col;
      }
   }
   
   /**
    * Fits and saves preferences.
    */
   public void fitColumnWidth(int column) {
      fitColumnWidth(column, true);
   }

   /**
    * Sets the preferred width to the longest cell text, by character count, or the header text
    * where it is wider, plus 10 pixels. Does nothing until the header is displayable, because
    * getGraphics() is null before that.
    */
   void fitColumnWidth(int column, boolean save) {
      // The column argument is a visible index, as getColumnModel().getColumn uses it below.
      Graphics graphics = this.getGraphics();
      if (graphics == null) {
         return;
      }
      FontMetrics fontMetrics = graphics.getFontMetrics(this.getFont());
      // Metrics stay usable after disposing the graphics context they came from.
      graphics.dispose();
      String maxString = "";
      JGroupableTable table = this.getTable();
      // Holds the table's monitor while reading all rows and changing the column.
      synchronized (table) {
         for(int i = 0; i < table.getRowCount(); i++) {
            Object value = table.getDisplayValueAt(i, column);
            if (value != null) {
               String str = value.toString();
               if (str.length() > maxString.length()) {
                  maxString = str;
               }
            }
         }
         TableColumn tableColumn = this.getColumnModel().getColumn(column);
         Object headValue = tableColumn.getHeaderValue();
         // Falls back to the identifier when the header has no value.
         if (headValue == null) {
            headValue = tableColumn.getIdentifier();
         }
         Object dispHeaderValue = headValue;
         // With a row sorter set, three full-width spaces are appended to the header text before
         // measuring, widening it.
         if (this.getTable().getRowSorter() != null) {
            dispHeaderValue = dispHeaderValue.toString() + "　　　";
         }
         if (fontMetrics.stringWidth(dispHeaderValue.toString()) > fontMetrics
               .stringWidth(maxString)) {
            maxString = dispHeaderValue.toString();
         }
         // A longest text 85 pixels wide yields a preferred width of 95.
         int ctw = fontMetrics.stringWidth(maxString);
         ctw += 10;
         tableColumn.setPreferredWidth(ctw);
         if (save) {
            table.savePreferences();
         }
         // Listeners are notified whether or not preferences were saved.
         this.getTable().fireColumnResized(new ColumnResizeEvent(this.getTable(), tableColumn));
      }
   }

   /**
    * Assumes the header is attached to a JGroupableTable; any other table makes this cast throw.
    */
   public JGroupableTable getTable() {
      return (JGroupableTable)super.getTable();
   }

   /**
    * Becomes the default renderer that ColumnGroup's default group renderer wraps, unless replaced
    * through setDefaultRenderer.
    */
   @Override
   protected TableCellRenderer createDefaultRenderer() {
      return new DefaultHeaderRenderer();
   }


}
