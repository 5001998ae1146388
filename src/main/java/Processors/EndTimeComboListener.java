/*
 * Passes each action event, unchanged, to the dialog's onTimeSelectionChanged, so the dialog can
 * inspect the event's source when handling the change.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EndTimeComboListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    EndTimeComboListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.onTimeSelectionChanged(actionEvent);
    }
}
