/*
 * Lays out a popup menu's items in one column whose height is capped at half the screen, showing a
 * vertical scrollbar when the items are taller. preferredLayoutSize measures the items, widens the
 * shared maxCompWidth and decides whether the scrollbar shows. layoutContainer then stacks the
 * items shifted by the scrollbar value and sets the scrollbar range to the overflow. Moving the
 * scrollbar revalidates the remembered popup, which runs the layout again with the new offset. The
 * parent must be a JPopupMenu, since both layout methods cast it.
 */
package com.pellerix.smartclient.component.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;

public class ScrollableMenuLayout implements LayoutManager2,
        AdjustmentListener {

    /** 滚动条宽度 */
    private static final int SCROLLBAR_WIDTH = 20;

    /** 滚动条 */
    private JScrollBar scrollBar = new JScrollBar();

    /** 是否显示滚动条 */
    private boolean showScrollBar = false;

    /** 弹出面板宽度 */
    private int maxCompWidth = 0;

    /** 显示的组件 */
    private List<Component> items = new ArrayList<Component>();

    private JPopupMenu popupMenu = null;

    public ScrollableMenuLayout() {
        scrollBar.setMaximum(0);
        scrollBar.setMinimum(0);
        scrollBar.setValue(0);
        scrollBar.addAdjustmentListener(this);
    }

    public void addLayoutComponent(String name, Component comp) {
        // don't support
    }

    @Override
    public void layoutContainer(Container parent) {
        popupMenu = (JPopupMenu) parent;
        Rectangle rect = parent.getBounds();
        int y = 0;
        int tHeight = 0;
        // Items start above the top by the scroll value. At value 0 they begin at y=1 inside the
        // border; at value 30 they begin at -31.
        y -= scrollBar.getValue();
        if (y == 0) {
            y = 1;
        } else {
            y--;
        }
        for (int i = 0; i < items.size(); i++) {
            Component component = items.get(i);
            int h = component.getPreferredSize().height;
            component.setBounds(1, y, maxCompWidth, h);
            y += h;
            tHeight += h;
        }
        // This leaves the overflow, e.g. 600 px of items in a 400 px popup gives a maximum of 200;
        // it is negative when everything fits.
        tHeight -= rect.height;
        scrollBar.setMaximum(tHeight);
        scrollBar.setMinimum(0);
        // One step scrolls the overflow divided by the item count, e.g. 200 / 10 = 20 px; an empty
        // list gives 0 to avoid dividing by zero.
        scrollBar.setUnitIncrement(items.size() == 0 ? 0
                : tHeight / items.size());
        scrollBar.setBounds(rect.width - SCROLLBAR_WIDTH, 0, SCROLLBAR_WIDTH, rect.height);
        scrollBar.setVisible(showScrollBar);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        popupMenu = (JPopupMenu) parent;
        int totalHeight = 0;
        for (int i = 0; i < items.size(); i++) {
            Component component = items.get(i);
            Dimension preferredSize = component.getPreferredSize();
            int h = preferredSize.height;
            maxCompWidth = Math.max(maxCompWidth, preferredSize.width);
            totalHeight += h;
        }

        Toolkit toolKit = Toolkit.getDefaultToolkit();
        // With a 1080 px screen the cap is 540, so 700 px of items shows 540 px and turns the
        // scrollbar on. The extra 2 px in each dimension leave room for the 1 px item offset.
        int minHeight = Math.min(totalHeight,
                toolKit.getScreenSize().height / 2);
        if (minHeight < totalHeight) {
            showScrollBar = true;
        } else {
            showScrollBar = false;
        }
        return new Dimension(
                ((showScrollBar) ? maxCompWidth + SCROLLBAR_WIDTH
                        : maxCompWidth) + 2, minHeight + 2);
    }

    @Override
    public void removeLayoutComponent(Component comp) {
        // The scrollbar is never tracked in items, so it is never stacked as a menu entry.
        if (comp != scrollBar) {
            items.remove(comp);
        }
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        if (comp != scrollBar) {
            items.add(comp);
        }
        Container parent = comp.getParent();
        // Attaches the scrollbar to the same parent as the added component. Adding it calls back
        // into this method with the scrollbar itself, which the check above keeps out of items.
        if (scrollBar.getParent() != parent) {
            parent.add(scrollBar);
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0;
    }

    @Override
    public void invalidateLayout(Container target) {

    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        if (popupMenu != null) {
            popupMenu.revalidate();
            popupMenu.repaint();
        }
    }
}
