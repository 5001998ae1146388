/*
 * Enables the salinity name field only when the salinity check box is both ticked and itself
 * enabled, so a disabled but ticked box leaves the field locked.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SalinityCheckListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    SalinityCheckListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.salinityNameField.setEnabled(dialog.salinityCheck.isSelected() && dialog.salinityCheck.isEnabled());
    }
}
