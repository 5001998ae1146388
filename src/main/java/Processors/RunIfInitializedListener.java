/*
 * Runs the dialog's create action only when the dialog reports itself initialized. Otherwise it
 * shows a localized message from the processors bundle and creates nothing.
 */
package Processors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class RunIfInitializedListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    RunIfInitializedListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if(dialog.initialized){
            dialog.createButtonActionPerformed();
        }  else {
            // With a null parent, the message box is shown over a default frame rather than over
            // the dialog.
            JOptionPane.showMessageDialog(null, ConductanceCompCalDialog.processorsBundle.getString("dialog.not.initialized.correctly"));
        }
    }
}
