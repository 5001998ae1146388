/*
 * Forwards each action event to the dialog's reloadChannelSelection, so the dialog rebuilds its
 * channel selection whenever the attached control fires.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadChannelSelectionListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    ReloadChannelSelectionListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        dialog.reloadChannelSelection();
    }
}
