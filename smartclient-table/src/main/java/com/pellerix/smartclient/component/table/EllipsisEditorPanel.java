/*
 * Ellipsis panel whose client is a text field, enabled only when editing is allowed.
 */
package com.pellerix.smartclient.component.table;

import javax.swing.JComponent;
import javax.swing.JTextField;

class EllipsisEditorPanel extends EllipsisPanel {
    private JTextField textField;

    EllipsisEditorPanel(boolean allowEdit) {
        getTextComponent().setEnabled(allowEdit);
    }

    /**
     * Lazy because EllipsisPanel's constructor calls getClientComponent before this class runs;
     * having no initializer, textField keeps that instance.
     */
    public JTextField getTextComponent() {
        if (textField == null) {
            textField = new JTextField();
        }
        return textField;
    }

    @Override
    public JComponent getClientComponent() {
        return getTextComponent();
    }

}
