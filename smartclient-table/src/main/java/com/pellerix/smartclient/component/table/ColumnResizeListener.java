/*
 * Callback that receives a ColumnResizeEvent for a resized column.
 */
package com.pellerix.smartclient.component.table;

import java.util.EventListener;

public interface ColumnResizeListener extends EventListener {

   public void columnResized(ColumnResizeEvent event);

}
