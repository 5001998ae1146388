package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableWhenSelectedListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    EnableWhenSelectedListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.conductanceNameField.setEnabled(dialog.conductanceCheck.isSelected());
    }
}
