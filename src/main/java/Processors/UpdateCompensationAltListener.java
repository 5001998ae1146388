package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateCompensationAltListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    UpdateCompensationAltListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.updateCompensationControls();
    }
}
