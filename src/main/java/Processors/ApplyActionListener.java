package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ApplyActionListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    ApplyActionListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.onTimeSelectionChanged(actionEvent);
    }
}
