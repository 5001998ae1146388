/*
 * Stand-in for the host program's main window: its system services, its settings and its help.
 */
package Appleseed;

import OLServices.OnsetSystem;

import java.util.prefs.Preferences;

import javax.swing.JFrame;

public class AppleseedFrame extends JFrame
{
    public OnsetSystem m_OSystem = new OnsetSystem();

    public OnsetSystem getOnsetSystem()
    {
        return (m_OSystem);
    }

    /**
     * @return the node where the host and its Data Assistants keep their settings between runs
     */
    public Preferences getPreferences()
    {
        return (Preferences.userNodeForPackage(AppleseedFrame.class));
    }

    /**
     * @return true where the user chose US units, false (SI) unless set
     */
    public boolean getUnitsPreference()
    {
        return (getPreferences().getBoolean("units_us", false));
    }

    /**
     * The stand-in cannot show the host's help: it logs the page and the anchor it would open.
     */
    public static void showWebHelp(String page, String cshId)
    {
        new OnsetSystem().writeLoggingMessage("Help: " + page + "#" + cshId);
    }
}
