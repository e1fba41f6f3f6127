/*
 * Renders each row-header list cell as a panel with a right-aligned title label and a trailing
 * checkbox, styled like the table header. The constructor copies the header's colours and font
 * once. getListCellRendererComponent then reconfigures the same panel for every cell from the row
 * header's model. It sizes the cell to the matching table row and marks the selected row with a
 * cursor icon. Each list value must be a Boolean, which sets the checkbox state.
 */
package com.pellerix.smartclient.component.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLabelUI;
import javax.swing.table.JTableHeader;

public class RowHeaderRenderer extends JPanel implements ListCellRenderer {
    protected JLabel label;

    /**
     * Overriding updateUI to install BasicLabelUI means a look-and-feel update keeps the basic
     * label delegate.
     */
    protected JLabel createLabel() {
        return new JLabel() {
            public void updateUI() {
                setUI(new BasicLabelUI());
            }
        };
    }

    protected JCheckBox checkBox = new JCheckBox();
    protected JGroupableTable table;
    protected Icon selectedIcon = new ImageIcon(
            RowHeaderRenderer.class.getResource("cursor.gif"));
    /**
     * Paints nothing but reserves a 5x9 icon area, so unselected rows lay out their text like
     * selected ones.
     */
    protected transient Icon nullIcon = new Icon() {

        public int getIconHeight() {
            return 9;
        }

        public int getIconWidth() {
            return 5;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
        }
    };

    public RowHeaderRenderer(JGroupableTable table) {
        label = createLabel();
        this.table = table;
        JTableHeader header = table.getTableHeader();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setHorizontalTextPosition(SwingConstants.LEFT);
        label.setForeground(header.getForeground());
        label.setBackground(header.getBackground());
        label.setFont(header.getFont());
        setLayout(new BorderLayout());
        add(label, BorderLayout.CENTER);
        add(checkBox, BorderLayout.EAST);
        label.setOpaque(true);
        checkBox.setOpaque(true);
        setOpaque(true);
    }

    public Dimension getPreferredSize() {
        return super.getPreferredSize();
    }

    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        int tableRowHeaderWidth = 12;
        TableRowHeader tableRowHeader = table.getTableRowHeader();
        RowHeaderModel rowHeaderModel = tableRowHeader.getRowHeaderModel();
        label.setText(rowHeaderModel.getRowTitle(index));

        Dimension size = new Dimension();
        size.width = tableRowHeaderWidth;
        // Indices past the last table row take the table's total line height; e.g. with 10 rows,
        // index 10 uses getTotalLineHeight.
        if (index > table.getRowCount() - 1) {
            size.height = table.getTotalLineHeight();
        } else {
            size.height = table.getRowHeight(index);
        }
        setPreferredSize(size);
        if (isSelected) {
            label.setIcon(selectedIcon);
        } else {
            label.setIcon(nullIcon);
        }
        checkBox.setBorder(null);
        // Unboxing cast: a null or non-Boolean list value throws here.
        checkBox.setSelected((Boolean) value);
        checkBox.setVisible(table.getTableRowHeader().isShowCheckedColumn());
        checkBox.setBackground(rowHeaderModel.getCheckBoxBackground(index));
        // Enabled only when the model allows it, the index is a real table row, and checking is
        // enabled on the row header.
        checkBox.setEnabled(rowHeaderModel.isCheckable(index) && (index < table.getRowCount()) && table.getTableRowHeader().isCheckEnabled());
        Color background = table.getTableHeader().getBackground();
        label.setBackground(background);
        setBackground(background);
        label.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        return this;
    }
}
