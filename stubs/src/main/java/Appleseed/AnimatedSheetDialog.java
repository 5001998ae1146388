/*
 * Stand-in for the host program's sheet dialog: a modal dialog owned by the frame, so that
 * setVisible(true) returns when it closes. The stand-in never animates, so it is never blocked.
 */
package Appleseed;

public class AnimatedSheetDialog extends ODialog
{
    public boolean blocked = false;

    public AnimatedSheetDialog(AppleseedFrame frame, String title)
    {
        super(frame, title, true);
    }
}
