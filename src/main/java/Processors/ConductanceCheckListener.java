/*
 * Keeps the conductance name field editable only while the conductance check box is ticked,
 * rereading the box state on each action event.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConductanceCheckListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    ConductanceCheckListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.conductanceNameField.setEnabled(dialog.conductanceCheck.isSelected());
    }
}
