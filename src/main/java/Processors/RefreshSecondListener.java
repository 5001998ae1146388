package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshSecondListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    RefreshSecondListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.updateCalibrationControls();
    }
}
