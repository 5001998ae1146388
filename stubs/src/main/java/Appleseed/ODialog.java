/*
 * Stand-in for the host program's dialog base class.
 */
package Appleseed;

import java.awt.Frame;

import javax.swing.JDialog;

public class ODialog extends JDialog
{
    public ODialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    public void finalizeMe()
    {
        dispose();
    }
}
