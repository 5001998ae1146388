/*
 * Stand-in for the host program's OnsetSystem: the host can't be had, so this holds only
 * what the Data Assistant calls. The host log goes to standard error.
 */
package OLServices;

public class OnsetSystem
{
    public static boolean isMacintosh()
    {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    public void writeLoggingMessage(String message)
    {
        System.err.println(message);
    }
}
