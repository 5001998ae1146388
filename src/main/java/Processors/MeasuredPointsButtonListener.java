/*
 * Forwards each action event to the dialog's updateCalibrationControls, so the calibration
 * controls are recomputed whenever the attached button fires.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MeasuredPointsButtonListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    MeasuredPointsButtonListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.updateCalibrationControls();
    }
}
