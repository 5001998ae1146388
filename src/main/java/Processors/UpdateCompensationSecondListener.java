package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateCompensationSecondListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    UpdateCompensationSecondListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.updateCompensationControls();
    }
}
