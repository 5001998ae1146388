/*
 * Opens the dialog's web help page, together with its context-help identifier, through the
 * application frame's showWebHelp.
 */
package Processors;

import Appleseed.AppleseedFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WebHelpListener implements ActionListener {
    private ConductanceCompCalDialog dialog;

    WebHelpListener(ConductanceCompCalDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        // While the dialog is blocked the click is ignored, so no help page is opened.
        if (!dialog.blocked) {
            AppleseedFrame.showWebHelp(dialog.getHelpWebPage(), dialog.getCshIdentifier());
        }
    }
}
