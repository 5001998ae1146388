/*
 * Closes the dialog without confirming: it clears the OK flag and disposes the window.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelDialogListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    CancelDialogListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // While the dialog is blocked the click is ignored, so the window stays open and the OK
        // flag keeps its value.
        if(!dialog.blocked){
            dialog.m_bOKClicked = false;
            dialog.dispose();
        }
    }
}
