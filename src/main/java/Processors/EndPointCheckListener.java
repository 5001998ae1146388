/*
 * Forwards each action event to the dialog's updateCalibrationControls, so the dialog recomputes
 * its calibration controls whenever the attached control fires.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EndPointCheckListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    EndPointCheckListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.updateCalibrationControls();
    }
}
