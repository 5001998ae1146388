/*
 * Forwards each action event to the dialog's updateCompensationControls, so the compensation
 * controls are recomputed whenever the attached radio button fires.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NonLinearNaturalRadioListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    NonLinearNaturalRadioListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.updateCompensationControls();
    }
}
