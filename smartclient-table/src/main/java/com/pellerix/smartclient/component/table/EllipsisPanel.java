/*
 * Panel with a subclass-supplied client component filling its centre and a square button painted
 * with three dots on its right edge. Pressing space while the panel has focus clicks the button.
 * The button's size tracks the panel's own height, so it stays square as the panel is resized.
 */
package com.pellerix.smartclient.component.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class EllipsisPanel extends JPanel {
    private JButton button = new JButton() {

        @Override
        public void paint(Graphics g) {
            super.paint(g);
            Rectangle rect = new Rectangle(getSize());
            // Draws three 2x2 dots at a quarter, half and three quarters of the button's width, at
            // half its height.
            int x = rect.width / 4;
            int y = rect.height / 2;
            int width = 2;
            int height = 2;

            for (int i = 0; i < 3; i++) {
                g.fillOval((i + 1) * x, y, width, height);
            }
        }

        @Override
        public Dimension getPreferredSize() {
            // Square one pixel shorter than the panel: a panel 20 high gives a 19 by 19 button.
            Dimension size = EllipsisPanel.this.getSize();
            size.height--;
            size.width = size.height;
            return size;
        }
    };

    public JButton getButton() {
        return button;
    }

    public abstract JComponent getClientComponent();

    /**
     * getClientComponent is called from here, before any subclass field initializer or constructor
     * body has run, so subclasses must be able to build their component at that point.
     */
    public EllipsisPanel() {
        setBorder(null);
        setLayout(new BorderLayout());
        setBackground(Color.white);
        // Added with no constraint, so BorderLayout places the client component in the centre.
        add(this.getClientComponent());
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                // Only the space key triggers the button; other keys are ignored by this listener.
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    button.doClick();
                }
            }

        });
        // Not focusable, so clicking the button does not take keyboard focus from the panel.
        button.setFocusable(false);
        button.setMargin(new Insets(0, 0, 0, 0));
        add(button, BorderLayout.EAST);
        button.requestFocus();
    }


}
